// Stand-in for the Tap SDK's com.tapsdk.bootstrap.TapBootstrap.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

/**
 * Starts the Tap SDK; the stand-in only keeps the config it was started with.
 */
public final class TapBootstrap {
    private static TapConfig tapConfig;

    private TapBootstrap() {
    }

    public static synchronized void init(Activity activity, TapConfig config) {
        tapConfig = config;
    }

    /**
     * The config of the last init, or null before any.
     */
    public static synchronized TapConfig getTapConfig() {
        return tapConfig;
    }
}
