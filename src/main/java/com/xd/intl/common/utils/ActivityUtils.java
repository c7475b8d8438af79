/*
 * Lifecycle checks run before showing dialogs or toasts on an activity; isActivityAlive is the
 * negation of isActivityNotAlive.
 */
package com.xd.intl.common.utils;

import android.app.Activity;

/**
 * An activity is alive when it exists and is neither finishing nor destroyed.
 */
public class ActivityUtils {

    public static boolean isActivityNotAlive(Activity activity) {
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    public static boolean isActivityAlive(Activity activity) {
        return !isActivityNotAlive(activity);
    }
}
