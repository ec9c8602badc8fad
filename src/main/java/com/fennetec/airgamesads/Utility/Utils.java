/*
 * Gathers app helpers around PreferenceData: a setter and a getter for each stored key, and
 * lookups that cache a value in preferences on first read (package name, device id). It also has
 * parsers for a logs flag and a deep link's referring link, a host check for portal URLs, and
 * small helpers for network state, asset JSON and a progress dialog. Apart from the dialog
 * helpers, the state it changes is the preferences file and Logcat.ALLOW_LOG.
 */
package com.fennetec.airgamesads.Utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Build;
import android.provider.Settings;
import android.view.Window;

import com.fennetec.airgamesads.R;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.io.InputStream;
import java.net.URI;
import java.net.URLEncoder;
import java.util.Locale;

import org.json.JSONObject;

public class Utils {

    /**
     * False when the service is missing or there is no active network; otherwise true while that
     * network is connected or connecting. Needs the ACCESS_NETWORK_STATE permission.
     */
    public static boolean isNetworkAvailable(final Context mContext) {
        final ConnectivityManager connectivityManager = ((ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE));
        return connectivityManager != null && connectivityManager.getActiveNetworkInfo() != null && connectivityManager.getActiveNetworkInfo().isConnectedOrConnecting();
    }

    /**
     * The flag lives in preferences, so it survives restarts; like the other getters here, it
     * reads false (or "" for strings) until first set.
     */
    public static void setDeeplinkUser(Context context, boolean isDeeplink){
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, context, isDeeplink);
    }
    public static boolean isDeeplinkUser(Context context){
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_IS_DEEPLINK_USER, context);
    }

    // SetThankYouURL
    public static void setThankYouURL(Context context, String thankYouURL){
        PreferenceData.setStringPrefs(PreferenceData.KEY_THANK_YOU_URL, context, thankYouURL);
    }
    public static String getThankYouURL(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_THANK_YOU_URL, context);
    }

    // SetReferringLink
    public static void setReferringLink(Context context, String referringLink){
        PreferenceData.setStringPrefs(PreferenceData.KEY_REFERRING_LINK, context, referringLink);
    }
    public static String getReferringLink(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_REFERRING_LINK, context);
    }

    // SetIsPremium
    public static void setPremiumUser(Context context, boolean isPremium){
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_IS_PREMIUM, context, isPremium);
    }
    public static boolean isPremiumUser(Context context){
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_IS_PREMIUM, context);
    }

    // Set DeviceId
    public static void setDeviceID(Context context, String deviceID){
        PreferenceData.setStringPrefs(PreferenceData.KEY_DEVICE_ID, context, deviceID);
    }
    public static String getDeviceID(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_DEVICE_ID, context);
    }

    // Set PackageId
    public static void setPackageID(Context context, String packageID){
        PreferenceData.setStringPrefs(PreferenceData.KEY_PACKAGE_ID, context, packageID);
    }
    public static String getPackageID(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_PACKAGE_ID, context);
    }

    // Set OpenExt
    public static void setOpenExt(Context context, boolean openExt){
        PreferenceData.setBooleanPrefs(PreferenceData.KEY_OPENEXT, context, openExt);
    }
    public static boolean isOpenExt(Context context){
        return PreferenceData.getBooleanPrefs(PreferenceData.KEY_OPENEXT, context);
    }

    // Set Load URL
    public static void setLoadURL(Context context, String loadURL){
        PreferenceData.setStringPrefs(PreferenceData.KEY_LOAD, context, loadURL);
    }
    public static String getLoadURL(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_LOAD, context);
    }

    // Set Advertising Id
    public static void setAdvertisingID(Context context, String advertisingID){
        PreferenceData.setStringPrefs(PreferenceData.KEY_ADVERTISING_ID, context, advertisingID);
    }
    public static String getAdvertisingID(Context context){
        return PreferenceData.getStringPrefs(PreferenceData.KEY_ADVERTISING_ID, context);
    }
    /**
     * True when url's host is ConstParams.PORTAL_HOST or one of its subdomains, ignoring case. A
     * url that does not parse or has no host gives false.
     */
    public static boolean isPortalURL(String url){
        try {
            // getHost() is null for a URI with no authority, such as "mailto:a@b", so toLowerCase
            // throws and the catch returns false. Locale.ROOT keeps the lowercasing the same on
            // every device locale.
            String host = new URI(url).getHost().toLowerCase(Locale.ROOT);
            // The leading dot stops a bare suffix from matching: "a.portal.example" passes, but
            // "myportal.example" does not.
            return host.equals(ConstParams.PORTAL_HOST) || host.endsWith("." + ConstParams.PORTAL_HOST);
        } catch (Exception e){
            return false;
        }
    }

    public static void setLogs(JSONObject jsonObject){
        try {
            // Logging turns on only when the value's string form equals "true", ignoring case:
            // JSON true and "TRUE" do this. 1, "yes", JSON null (whose text is "null") and a
            // missing key all turn it off.
            if (jsonObject != null && jsonObject.has(ConstParams.KEY_LOGS) && jsonObject.get(ConstParams.KEY_LOGS).toString().equalsIgnoreCase("true")){
                Logcat.ALLOW_LOG = true;
            }else {
                Logcat.ALLOW_LOG = false;
            }
        }catch (Exception e){
            Logcat.ALLOW_LOG = false;
        }
    }

    /**
     * Returns the raw referring link but stores it URL-encoded, so getReferringLink later gives
     * the encoded text: "a b" is returned as is and stored as "a+b". Returns "" when params are
     * null, the key is missing, the value is empty, or reading it fails.
     */
    public static String getReferringLinkFromDeeplink(JSONObject referringParams, Context context){
        try {
            if (referringParams != null && referringParams.has(ConstParams.KEY_BRANCH_REFERRING_LINK)){
                String referringLink = referringParams.getString(ConstParams.KEY_BRANCH_REFERRING_LINK);
                if (referringLink != null && !referringLink.equalsIgnoreCase("")){
                    try {
                        // An encoding failure only skips the storing; the link is still returned.
                        Utils.setReferringLink(context, URLEncoder.encode(referringLink, "UTF-8"));
                    }catch (Exception e){
                    }
                    return referringLink;
                }
            }
        }catch (Exception e){
            Logcat.e("getReferringLinkFromDeeplink", "Exception: " + e.toString());
        }
        return "";
    }

    /**
     * The first call with nothing stored takes context.getPackageName() and caches it; later calls
     * return the stored value.
     */
    public static String getPackageName(Context context){
        String packageID = getPackageID(context);
        if (packageID != null && !packageID.isEmpty()){
            return packageID;
        } else if(context != null){
            try {
             String packageName = context.getPackageName();
             setPackageID(context, packageName);
             return packageName;
         }catch (Exception e){
             Logcat.e("getPackageName error", ""+e.toString());
         }
        }
        return "";
    }

    public static String getOsVersion(){ return Build.VERSION.RELEASE; }
    /**
     * This method and getTypeOfBuild both return a fixed 1 rather than reading the installed
     * package.
     */
    public static int getAppVersionCode(){ return 1; }
    public static int getTypeOfBuild(){ return 1; }
    public static String getModel(){ return Build.MODEL; }
    /**
     * A stored id is returned first. Otherwise ANDROID_ID is read and cached only when non-empty,
     * so a null or empty id is read again on the next call; null is returned as "".
     */
    public static String getDeviceIdFromDevice(Context context){
        String deviceID = getDeviceID(context);
        if (deviceID != null && !deviceID.isEmpty()){
            return deviceID;
        } else {
            String android_id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (android_id != null && !android_id.isEmpty()){
                setDeviceID(context, android_id);
                return android_id;
            } else if (android_id == null){
                return "";
            }
            return android_id;
        }
    }

    /**
     * Blocks while Play services answers, and throws if called on the main thread. Any failure is
     * printed and gives "". The id is not stored here; setAdvertisingID does that.
     */
    public static String generateAdvertisingId(Context context){
        String adId = "";
        try {
            adId = AdvertisingIdClient.getAdvertisingIdInfo(context).getId();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return adId;
    }

    /**
     * Reads the whole asset, decodes it as UTF-8 and parses one JSON object; a missing file, a
     * read error or invalid JSON returns null.
     */
    public static JSONObject loadJSONFromAsset(Context context, String fileName) {
        try {
            InputStream is = context.getAssets().open(fileName);
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            String strJson = new String(buffer, "UTF-8");
            JSONObject jObject = new JSONObject(strJson);
            Logcat.e("tag","json:" + jObject.toString());
            return jObject;
        } catch (Exception ex) {
            ex.printStackTrace();
            Logcat.e("tag","loadJSONFromAsset:" + ex.toString());
            return null;
        }
    }

    public static Dialog createDialog(Context context) {
        Dialog dialog = new Dialog(context);
        // requestWindowFeature must run before setContentView, because Android throws when a
        // window feature is requested after content is added.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.view_progressbar);
        // Back presses and outside taps won't close the dialog, so removeDialog has to dismiss it.
        dialog.setCancelable(false);
        return dialog;
    }

    public static void removeDialog(Dialog dialog) {
        try {
            // Dismisses only a dialog that is showing; null is ignored, and any exception from
            // dismiss is swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
