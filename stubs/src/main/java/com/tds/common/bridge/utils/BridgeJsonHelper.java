// Stand-in for the TDS common SDK's com.tds.common.bridge.utils.BridgeJsonHelper.
package com.tds.common.bridge.utils;

import com.google.gson.Gson;

/**
 * Turns bridge results into the JSON strings handed to BridgeCallback.
 */
public final class BridgeJsonHelper {
    private static final Gson GSON = new Gson();

    private BridgeJsonHelper() {
    }

    public static String object2JsonString(Object object) {
        return GSON.toJson(object);
    }
}
