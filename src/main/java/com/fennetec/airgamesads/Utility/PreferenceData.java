/*
 * Static helpers that store and read string, boolean and int values by key in one preferences
 * file; Utils wraps them with a setter and a getter for each key. Missing keys read as "", false
 * or 0, so an absent value can't be told apart from a stored default.
 */
package com.fennetec.airgamesads.Utility;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * All values live in one SharedPreferences file opened with MODE_PRIVATE. Every setter
 * uses commit(), which writes synchronously on the calling thread.
 */
public class PreferenceData {
    /**
     * Changing this name points every helper at a different file, and all values stored under the
     * old name stop being read.
     */
    public static final String PREFS_SETTINGS = "AirGamesADSPref";

    public static final String KEY_PACKAGE_ID = "packageId";
    public static final String KEY_IS_PREMIUM = "isPremium";
    public static final String KEY_DEVICE_ID = "deviceId";
    /**
     * Written in the shown code only by Utils.setDeeplinkUser, and reads false until that is
     * called.
     */
    public static final String KEY_IS_DEEPLINK_USER = "isDeeplinkUser";
    public static final String KEY_THANK_YOU_URL = "thankYouUrl";
    public static final String KEY_REFERRING_LINK = "referringLink";
    public static final String KEY_OPENEXT ="openExt";
    public static final String KEY_LOAD ="load";
    public static final String KEY_ADVERTISING_ID = "AdvertisingId";

    /**
     * Removes every key in the file, including the cached package and device ids, so Utils looks
     * them up again and stores them on the next call.
     */
    public static void clearPreference(Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.clear();
        editor.commit();
    }

    public static void setStringPrefs(String Key, Context context, String value){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString(Key, value);
        editor.commit();
    }

    public static String getStringPrefs(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return pref.getString(key, "");
    }

    public static void setBooleanPrefs(String Key, Context context, Boolean value){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putBoolean(Key, value);
        editor.commit();
    }

    /**
     * A key stored with a different type makes the typed getter throw ClassCastException instead
     * of returning the default.
     */
    public static boolean getBooleanPrefs(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return pref.getBoolean(key, false);
    }

    public static void setIntPref(String Key, Context context, int value){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putInt(Key, value);
        editor.commit();
    }

    public static int getIntPref(String key, Context context){
        SharedPreferences pref = context.getSharedPreferences(PREFS_SETTINGS, Context.MODE_PRIVATE);
        return pref.getInt(key, 0);
    }
}
