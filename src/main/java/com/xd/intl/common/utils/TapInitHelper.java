/*
 * Passes the activity and TapConfig straight to TapBootstrap.init, with no checks of its own.
 */
package com.xd.intl.common.utils;

import android.app.Activity;

import com.tapsdk.bootstrap.TapBootstrap;
import com.tds.common.entities.TapConfig;

/**
 * The alternate Tap SDK init XDGCore falls back to.
 */
public class TapInitHelper {

    public static void initTapSDKOther(Activity activity, TapConfig tapConfig) {
        TapBootstrap.init(activity, tapConfig);
    }
}
