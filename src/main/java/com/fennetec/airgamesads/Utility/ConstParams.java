/*
 * Shared string constants: result status values, JSON keys read from responses and deep-link
 * parameters, and names of stored settings. Several hold the same text as PreferenceData keys
 * (isPremium, deviceId, thankYouUrl, referringLink, openExt, and "load" matching KEY_LOAD), so
 * either constant reaches the same stored entry.
 */
package com.fennetec.airgamesads.Utility;

public class ConstParams {
    /**
     * The status values keep the case shown here ("Failed" but "SUCCESS"), which matters to any
     * case-sensitive comparison.
     */
    public static final String KEY_FAILED="Failed";
    public static final String KEY_SUCCESS="SUCCESS";
    public static final String KEY_RESULT="result";
    /**
     * Utils.setLogs reads this key to switch Logcat output on or off.
     */
    public static final String KEY_LOGS="logs";
    /*BranchIO*/
    //used to receive a referring link
    public static final String KEY_BRANCH_REFERRING_LINK = "~referring_link";
    /*SharePrefs*/
    public static final String KEY_IS_PREMIUM = "isPremium";
    public static final String KEY_DEVICE_ID = "deviceId";
    public static final String KEY_THANK_YOU_URL = "thankYouUrl";
    public static final String KEY_REFERRING_LINK = "referringLink";
    public static final String KEY_PACKAGE_NAME = "packageName";
    public static final String KEY_OP = "OP";
    public static final String KEY_BA = "BA";
    public static final String KEY_LANG ="lang";
    public static final String KEY_APP_VERSION_CODE = "appVersionCode";
    public static final String KEY_TYPE_OF_BUILD = "typeOfBuild";
    public static final String KEY_OS_VERSION = "osVersion";
    public static final String KEY_MODEL = "model";
    public static final String KEY_MA = "ma";
    public static final String KEY_PLATFORM_ID = "platformId";
    public static final String KEY_SOURCE = "source";
    public static final String KEY_NATIVE = "native";
    public static final String KEY_WELCOME = "Welcome.html";
    public static final String KEY_REPORT_TO_FB = "reportToFb";
    public static final String KEY_OPENEXT ="openExt";
    public static final String KEY_GPSAD_ID = "gpsAdid";
    public static final String KEY_LOAD_URL ="load";
    /** The portal's host: a deep link's "load" may name it or one of its subdomains. */
    public static final String PORTAL_HOST = "portal.example";
}
