/*
 * Checks Utils helpers against the app's shared preferences and the Android settings under
 * Robolectric: the install-referrer receiver, the logs switch, device and package ids,
 * referring-link storage and asset loading. Each value Utils stores is read back through its
 * getter, so each test shows both what gets saved and which stored value wins over the device's
 * own.
 */
package com.fennetec.airgamesads.Utility;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.facebook.FacebookSdk;
import com.fennetec.airgamesads.AppStart;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UtilsTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = AppStart.host();
    }

    @Test
    public void installReferrerBroadcastKeepsOnlyFacebookReferrers() {
        // Broadcasts are delivered on the main looper, so it is idled after each one; fb123 is
        // kept in the Facebook SDK's app-event preferences, and the later utm_source referrer does
        // not replace it.
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "fb123"));
        shadowOf(Looper.getMainLooper()).idle();
        app.sendBroadcast(new Intent("com.android.vending.INSTALL_REFERRER").putExtra("referrer", "utm_source=x"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("fb123", FacebookSdk.getApplicationContext()
                .getSharedPreferences("com.facebook.sdk.appEventPreferences", Context.MODE_PRIVATE).getString("install_referrer", null));
    }

    @Test
    public void setLogsEnablesOnlyForTrueInAnyCase() throws Exception {
        // Only boolean true or the string true in any letter case turn logs on; "yes", a missing
        // key and a null object all turn them off, even when logging was on before.
        Utils.setLogs(new JSONObject("{\"logs\":true}"));
        assertTrue(Logcat.ALLOW_LOG);
        Utils.setLogs(new JSONObject("{\"logs\":\"yes\"}"));
        assertFalse(Logcat.ALLOW_LOG);
        Utils.setLogs(new JSONObject("{\"logs\":\"TRUE\"}"));
        assertTrue(Logcat.ALLOW_LOG);
        Utils.setLogs(new JSONObject());
        assertFalse(Logcat.ALLOW_LOG);
        Logcat.ALLOW_LOG = true;
        Utils.setLogs(null);
        assertFalse(Logcat.ALLOW_LOG);
    }

    @Test
    public void storedIdsTakePrecedence() {
        // Before ANDROID_ID is set the result is ""; the first id read is stored, so the later
        // change to android-2 is not seen.
        assertEquals("", Utils.getDeviceIdFromDevice(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-1");
        assertEquals("android-1", Utils.getDeviceIdFromDevice(app));
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "android-2");
        assertEquals("android-1", Utils.getDeviceIdFromDevice(app));

        // The package name defaults to the app's own, and once a package id is stored
        // getPackageName returns the stored one.
        assertEquals("com.fennetec.airgamesads", Utils.getPackageName(app));
        assertEquals("com.fennetec.airgamesads", Utils.getPackageID(app));
        Utils.setPackageID(app, "stored.package");
        assertEquals("stored.package", Utils.getPackageName(app));
    }

    @Test
    public void referringLinkIsStoredEncodedAndMissingOnesGiveEmpty() throws Exception {
        // A null object, a missing key and an empty value each give "", and the stored link stays
        // "".
        assertEquals("", Utils.getReferringLinkFromDeeplink(null, app));
        assertEquals("", Utils.getReferringLinkFromDeeplink(new JSONObject(), app));
        assertEquals("", Utils.getReferringLinkFromDeeplink(new JSONObject("{\"~referring_link\":\"\"}"), app));
        assertEquals("", Utils.getReferringLink(app));

        JSONObject params = new JSONObject("{\"~referring_link\":\"https://l.example/a b?x=1&y\"}");
        assertEquals("https://l.example/a b?x=1&y", Utils.getReferringLinkFromDeeplink(params, app));
        // The link is returned raw but stored form-encoded: a space becomes +, and : / ? = &
        // become %3A %2F %3F %3D %26.
        assertEquals("https%3A%2F%2Fl.example%2Fa+b%3Fx%3D1%26y", Utils.getReferringLink(app));
    }

    @Test
    public void missingAssetGivesNull() {
        // A missing asset file gives null instead of throwing.
        assertNull(Utils.loadJSONFromAsset(app, "missing.json"));
    }
}
