/*
 * Writes each message to logcat under the tag EYOU at the level the method names; String.valueOf
 * turns a null message into "null".
 */
package com.zalbezo.gp.utils;

import android.util.Log;

public class LogUtil {

    private static final String TAG = "EYOU";

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void v(String msg) {
        Log.v(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
