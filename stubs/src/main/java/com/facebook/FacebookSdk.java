/*
 * Stand-in for the Facebook SDK entry point: keeps the application id and whether the SDK
 * was initialized. The login and share stand-ins pass the id on as the "app_id" extra.
 */
package com.facebook;

import android.content.Context;

public final class FacebookSdk {
    private static volatile String applicationId;
    private static volatile boolean initialized;

    private FacebookSdk() {
    }

    public static boolean isInitialized() {
        return initialized;
    }

    public static void setApplicationId(String id) {
        applicationId = id;
    }

    public static String getApplicationId() {
        return applicationId;
    }

    /**
     * Ignores the context, which the Facebook SDK also reads manifest settings from.
     */
    public static void sdkInitialize(Context context) {
        initialized = true;
    }
}
