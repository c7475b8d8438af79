/*
 * Static wrappers over one SharedPreferences instance; inited lets callers check whether it is
 * ready before use.
 */
package com.xd.intl.common.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's own SharedPreferences file. initialize must run before any get or put.
 */
public class SP {
    private static final String SP_NAME = "xdg_sdk_sp";

    private static SharedPreferences sp;

    public static void initialize(Context context) {
        // Using the application context keeps the field from holding an activity.
        sp = context.getApplicationContext().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean inited() {
        return sp != null;
    }

    public static void putString(String key, String value) {
        // apply updates memory at once and writes to disk in the background, so a get right
        // afterwards sees the value.
        sp.edit().putString(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        // Before initialize, sp is null and every get or put throws NullPointerException.
        return sp.getString(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        sp.edit().putBoolean(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void remove(String key) {
        sp.edit().remove(key).apply();
    }
}
