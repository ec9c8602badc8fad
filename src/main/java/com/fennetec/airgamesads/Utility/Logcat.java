/*
 * Thin wrappers over android.util.Log that drop every message while ALLOW_LOG is false.
 */
package com.fennetec.airgamesads.Utility;

import android.util.Log;

public class Logcat {
    /**
     * Starts true; Utils.setLogs overwrites it from a JSON flag, and the change applies to all
     * later calls in the process.
     */
    public static boolean ALLOW_LOG = true;

    public static void e(String tag, String message){
        if (ALLOW_LOG){
            Log.e(tag, message);
        }
    }

    public static void d(String tag, String message){if (ALLOW_LOG){Log.d(tag, message);}}
    public static void v(String tag, String message){if (ALLOW_LOG){Log.v(tag, message);}}
    public static void i(String tag, String message){if (ALLOW_LOG){Log.i(tag, message);}}
    public static void w(String tag, String message){if (ALLOW_LOG){Log.w(tag, message);}}
    public static void wtf(String tag, String message){if (ALLOW_LOG){Log.wtf(tag, message);}}
}
