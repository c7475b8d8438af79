// Stand-in for the Tap SDK's com.tapsdk.bootstrap.TapBootstrap.
package com.tapsdk.bootstrap;

import android.app.Activity;

import com.tds.common.entities.TapConfig;

/**
 * Starts the Tap SDK; the stand-in has nothing to start.
 */
public final class TapBootstrap {
    private TapBootstrap() {
    }

    public static void init(Activity activity, TapConfig config) {
    }
}
