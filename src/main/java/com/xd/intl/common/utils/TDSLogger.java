/*
 * Writes debug, info and error lines to Logcat under one tag.
 */
package com.xd.intl.common.utils;

import android.util.Log;

/**
 * SDK log output under one tag.
 */
public class TDSLogger {
    private static final String TAG = "XDGSDK";

    public static void d(String msg) {
        // String.valueOf turns null into "null", so Log always gets a message.
        Log.d(TAG, String.valueOf(msg));
    }

    public static void i(String msg) {
        Log.i(TAG, String.valueOf(msg));
    }

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
