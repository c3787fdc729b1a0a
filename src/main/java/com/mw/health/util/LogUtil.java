/*
 * Logs under one fixed tag. String.valueOf turns a null message into the text "null" before it
 * reaches Log.
 */
package com.mw.health.util;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "health";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }

    public static void d(String msg) {
        Log.d(TAG, String.valueOf(msg));
    }
}
