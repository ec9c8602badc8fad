package com.fennetec.airgamesads;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContentProvider;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.fennetec.airgamesads.stubs.BranchLinkServer;

import io.branch.referral.Branch;

import java.util.function.BooleanSupplier;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The host's part, run by the README's start command: starts the app as a phone's launcher does,
 * with -Dlink=URI as the launch intent's data, follows each activity it opens and prints what each
 * screen shows. Branch talks to the stand-in in stubs/; the Facebook SDK is kept off the network.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        String link = System.getProperty("link", "");
        launch(link.isEmpty() ? null : Uri.parse(link));
    }

    /** Starts the app from its launcher entry and returns the last screen it opened. */
    public static Activity launch(Uri link) throws Exception {
        PackageManager packageManager = host().getPackageManager();
        String packageName = RuntimeEnvironment.getApplication().getPackageName();
        return follow(packageManager.getLaunchIntentForPackage(packageName).setData(link));
    }

    /**
     * Does what Android does before the first activity: creates the manifest's content providers.
     * Plugs in the Branch server stand-in and keeps the Facebook SDK off the network.
     */
    public static Application host() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        Branch.getInstance().setBranchRemoteInterface(new BranchLinkServer());
        FacebookSdk.setExecutor(task -> { });
        AppEventsLogger.setFlushBehavior(AppEventsLogger.FlushBehavior.EXPLICIT_ONLY);
        PackageManager packageManager = app.getPackageManager();
        for (ProviderInfo provider : packageManager.getPackageInfo(app.getPackageName(),
                PackageManager.GET_PROVIDERS).providers) {
            Robolectric.setupContentProvider(
                    Class.forName(provider.name).asSubclass(ContentProvider.class), provider.authority);
        }
        return app;
    }

    /** Starts the activity the intent names, then each one it opens in turn, printing each screen. */
    public static Activity follow(Intent intent) throws Exception {
        Activity activity = null;
        while (intent != null) {
            if (intent.getComponent() == null) {
                System.out.println("== outside the app: " + intent);
                break;
            }
            activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName())
                    .asSubclass(Activity.class), intent).setup().get();
            intent = next(activity);
            System.out.println("== " + activity.getClass().getSimpleName());
            show(activity.getWindow().getDecorView());
        }
        return activity;
    }

    /** Runs the main thread until the activity opens another or finishes, for five seconds at most. */
    public static Intent next(Activity activity) throws InterruptedException {
        Intent[] next = new Intent[1];
        runUntil(50, () -> (next[0] = shadowOf(activity.getApplication()).getNextStartedActivity()) != null
                || activity.isFinishing());
        return next[0];
    }

    /** Runs the main thread, leaving background work time, until done, for tenths/10 seconds at most. */
    public static void runUntil(int tenths, BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < tenths; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (done.getAsBoolean()) {
                return;
            }
            Thread.sleep(100);
        }
    }

    private static void show(View view) {
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println("   text: " + ((TextView) view).getText());
        } else if (view instanceof WebView) {
            System.out.println("   page: " + shadowOf((WebView) view).getLastLoadedUrl());
        } else if (view instanceof RecyclerView) {
            System.out.println("   list: " + ((RecyclerView) view).getAdapter().getItemCount() + " items");
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                show(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
