/*
 * Tests LauncherActivity, the splash screen that looks up the advertising id, handles Branch
 * deep-link params and then opens InternalActivity. Each test gets its application from
 * AppStart.host, which points Branch at BranchLinkServer. That server turns a launch link's query
 * parameters into session params, so the load value of a link given to AppStart.launch ends up in
 * the portal's address. Branch keeps its session statically, so endBranchSession shuts it down
 * after every test. processDeepLinkParams is also called directly, to check which params may
 * change the stored portal address.
 */
package com.fennetec.airgamesads.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.widget.TextView;

import com.fennetec.airgamesads.AppStart;
import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Logcat;
import com.fennetec.airgamesads.Utility.Utils;

import io.branch.referral.Branch;

import java.lang.reflect.Method;
import java.net.URLEncoder;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStart.host();
    }

    @After
    public void endBranchSession() throws Exception {
        // Branch keeps its session in static state, which would outlive this test's application
        Method shutDown = Branch.class.getDeclaredMethod("shutDown");
        shutDown.setAccessible(true);
        shutDown.invoke(null);
    }

    @Test
    public void splashShowsVersionThenLooksUpAdvertisingIdAndOpensPortal() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // The version line comes from the app's version name, and the splash hides its action bar.
        assertEquals("Version: 1.0", ((TextView) launcher.findViewById(R.id.textview_version)).getText().toString());
        assertFalse(launcher.getSupportActionBar().isShowing());

        // next runs the looper for up to about five seconds, until the launcher starts another
        // activity or finishes.
        Intent next = AppStart.next(launcher);
        assertEquals(InternalActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(launcher.isFinishing());
        // Google Play services is absent here: the lookup gives "", as generateAdvertisingId says
        assertEquals("", Utils.getAdvertisingID(app));
    }

    @Test
    public void broughtToFrontJustFinishes() {
        Intent front = new Intent(app, LauncherActivity.class).addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
        // BROUGHT_TO_FRONT marks a launch into a task that already runs; the launcher then
        // finishes at once and starts nothing.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, front).setup().get();
        assertTrue(launcher.isFinishing());
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void deepLinkPointsPortalAtItsLoadAddress() throws Exception {
        // Logging starts off so that the link's logs=true is seen to switch it on.
        Logcat.ALLOW_LOG = false;
        String link = "https://links.example/open?source=ma&load=games.portal.example/play&logs=true";
        InternalActivity portal = (InternalActivity) AppStart.launch(Uri.parse(link));

        String page = shadowOf((android.webkit.WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://games.portal.example/play?packageName=com.fennetec.airgamesads&"));
        assertTrue(page, page.endsWith("&referringLink=" + URLEncoder.encode(link, "UTF-8")));
        assertTrue(Logcat.ALLOW_LOG);
        // A source=ma link does not mark a deep-link user; only the OP=BA path below does.
        assertFalse(Utils.isDeeplinkUser(app));
    }

    @Test
    public void storedAdvertisingIdIsReused() throws Exception {
        Utils.setAdvertisingID(app, "stored-ad-id");
        // With no link, the portal opens its default index.html address, and the stored
        // advertising id is sent as gpsAdid.
        InternalActivity portal = (InternalActivity) AppStart.launch(null);
        String page = shadowOf((android.webkit.WebView) portal.findViewById(R.id.webview)).getLastLoadedUrl();
        assertTrue(page, page.startsWith("https://portal.example/index.html?"));
        assertTrue(page, page.contains("&gpsAdid=stored-ad-id&referringLink="));
    }

    @Test
    public void deepLinkParamsApplyForOpBaOnlyToNonPremiumUsers() throws Exception {
        // The activity is only created, not started or resumed, so the test feeds
        // processDeepLinkParams itself.
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).create().get();

        // An unrecognised source stores no load address.
        launcher.processDeepLinkParams(new JSONObject("{\"source\":\"other\",\"load\":\"a.portal.example\"}"));
        assertEquals("", Utils.getLoadURL(app));
        // a load address off the portal's host is not kept, as that page would get the device and ad ids
        launcher.processDeepLinkParams(new JSONObject("{\"source\":\"ma\",\"load\":\"other.example/play\"}"));
        assertEquals("", Utils.getLoadURL(app));

        Utils.setPremiumUser(app, true);
        // OP=BA is ignored for a premium user, and the deep-link flag stays false.
        launcher.processDeepLinkParams(new JSONObject("{\"OP\":\"BA\",\"load\":\"b.portal.example\"}"));
        assertEquals("", Utils.getLoadURL(app));
        assertFalse(Utils.isDeeplinkUser(app));

        Utils.setPremiumUser(app, false);
        launcher.processDeepLinkParams(new JSONObject("{\"OP\":\"BA\",\"load\":\"b.portal.example\",\"~referring_link\":\"r\"}"));
        assertEquals("https://b.portal.example", Utils.getLoadURL(app));
        assertTrue(Utils.isDeeplinkUser(app));
        assertEquals("r", Utils.getReferringLink(app));
    }
}
