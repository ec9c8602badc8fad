/*
 * Tests InternalActivity, the portal screen. It loads the stored portal address with build, device
 * and user parameters appended, then acts on the URLs its WebViewClient is asked to override.
 * answer builds a fresh activity and hands its client one such URL, so successive calls are
 * separate screens sharing the preferences that Utils reads and writes. The checks cover the
 * premium flag and thank-you URL being saved, the Facebook events logged, which screen or browser
 * gets started, and whether the portal finishes.
 */
package com.fennetec.airgamesads.Activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.provider.Settings;
import android.view.KeyEvent;
import android.webkit.WebView;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.fennetec.airgamesads.AppStart;
import com.fennetec.airgamesads.R;
import com.fennetec.airgamesads.Utility.Utils;

import java.net.URLEncoder;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class InternalActivityTest {
    /**
     * Answers on this Welcome.html page are acted on: result success makes the user premium and
     * Failed does not, while the same result on index.html is ignored, so the page path matters.
     */
    private static final String WELCOME = "https://portal.example/Welcome.html?result=";
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStart.host();
    }

    /** Hands the portal's WebViewClient the URL the portal page navigates to. */
    private InternalActivity answer(String url) {
        InternalActivity portal = Robolectric.buildActivity(InternalActivity.class).setup().get();
        WebView webview = portal.findViewById(R.id.webview);
        shadowOf(webview).getWebViewClient().shouldOverrideUrlLoading(webview, url);
        return portal;
    }

    /**
     * Joins every message the SDK logged under its app-events tag, one per line; these reach
     * ShadowLog only once debug mode and the APP_EVENTS logging behavior are on.
     */
    private static String facebookEvents() {
        StringBuilder events = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("FacebookSDK.AppEvents")) {
            events.append(item.msg).append('\n');
        }
        return events.toString();
    }

    @Test
    public void loadsStoredPortalAddressWithDeviceAndUserParams() throws Exception {
        // ANDROID_ID is set so the deviceId parameter has a value.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        Utils.setLoadURL(app, "https://games.portal.example/play");
        Utils.setPremiumUser(app, true);
        Utils.setThankYouURL(app, WELCOME + "SUCCESS");
        Utils.setAdvertisingID(app, "ad-1");
        Utils.setReferringLink(app, "ref");
        InternalActivity portal = Robolectric.buildActivity(InternalActivity.class).setup().get();
        WebView webview = portal.findViewById(R.id.webview);

        assertEquals("https://games.portal.example/play?packageName=com.fennetec.airgamesads&osVersion="
                + Build.VERSION.RELEASE + "&appVersionCode=1&typeOfBuild=1&model=" + Build.MODEL
                + "&platformId=1&lang=" + Locale.getDefault().getLanguage()
                + "&deviceId=android-1&isPremium=true&gpsAdid=ad-1&referringLink=ref&thankYouUrl="
                + URLEncoder.encode(WELCOME + "SUCCESS", "UTF-8"), shadowOf(webview).getLastLoadedUrl());

        // The back key behaves as in the in-app browser: it goes back in page history while there
        // is any, and otherwise finishes.
        shadowOf(webview).setCanGoBack(true);
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadowOf(webview).getGoBackInvocations());
        assertFalse(portal.isFinishing());
        shadowOf(webview).setCanGoBack(false);
        portal.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(portal.isFinishing());
    }

    @Test
    public void successMakesUserPremiumReportsToFacebookOnceAndOpensInAppBrowser() {
        // Debug mode plus the APP_EVENTS behavior make the SDK write each logged event to the log,
        // where facebookEvents reads them.
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        String url = WELCOME + "success&reportToFb=true";
        InternalActivity portal = answer(url);

        assertTrue(Utils.isPremiumUser(app));
        assertEquals(url, Utils.getThankYouURL(app));
        // The joined log is passed as the message, so a failure prints every event that was
        // logged.
        assertTrue(facebookEvents(), facebookEvents().contains("\"Subscribe\""));
        assertTrue(facebookEvents().contains(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION));
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(WebviewActivity.class.getName(), browser.getComponent().getClassName());
        // The browser link is the answer URL with the just-saved flag appended, e.g.
        // ...result=success&reportToFb=true&isPremium=true.
        assertEquals(url + "&isPremium=true", browser.getStringExtra("link"));
        assertTrue(portal.isFinishing());

        // Clearing the log and answering the same URL again must log no events, so the Facebook
        // report is made only once.
        ShadowLog.clear();
        answer(url);
        assertEquals("", facebookEvents());
    }

    @Test
    public void openExtSendsAnswersToOutsideBrowser() {
        // An openExt=true page starts nothing by itself and only stores the flag; the next answer,
        // handled in a new portal, then goes to an outside browser.
        assertNull(shadowOf(answer("https://portal.example/plans.html?openExt=true")).getNextStartedActivity());
        assertTrue(Utils.isOpenExt(app));

        InternalActivity portal = answer(WELCOME + "Failed");
        Intent browser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("com.android.chrome", browser.getPackage());
        // The outside browser gets an ACTION_VIEW intent for the named package, with
        // &isPremium=false appended because a Failed result leaves the user non-premium.
        assertEquals(WELCOME + "Failed&isPremium=false", browser.getDataString());
        assertFalse(Utils.isPremiumUser(app));
        assertTrue(portal.isFinishing());

        // Upper-case FALSE also clears the stored flag.
        answer("https://portal.example/plans.html?openExt=FALSE");
        assertFalse(Utils.isOpenExt(app));
    }

    @Test
    public void failedWithNativeOpensGamesList() {
        // Adding native=true to a failed answer opens the native games list instead of a browser.
        InternalActivity portal = answer(WELCOME + "Failed&native=true");
        assertEquals(GamesListActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertTrue(portal.isFinishing());
    }

    @Test
    public void otherPagesOpenNothing() {
        // The result is SUCCESS, but the page is index.html rather than Welcome.html, so nothing
        // is saved or started and the portal stays open.
        InternalActivity portal = answer("https://portal.example/index.html?result=SUCCESS");
        assertNull(shadowOf(app).getNextStartedActivity());
        assertFalse(Utils.isPremiumUser(app));
        assertFalse(portal.isFinishing());
    }
}
