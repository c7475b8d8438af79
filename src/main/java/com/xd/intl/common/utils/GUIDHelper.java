/*
 * An enum singleton that holds the id in memory after init reads it from SP, creating and storing
 * a new one only when SP has none.
 */
package com.xd.intl.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.UUID;

/**
 * The install's unique id (the "did" and the guest account token). It is made once, at random,
 * and kept in SP so it survives restarts.
 */
public enum GUIDHelper {
    INSTANCE;

    private static final String SP_KEY_UID = "xdg_guid";

    private String uid;

    /**
     * SP must be initialised first. The id is one per install, whatever the client id.
     */
    public void init(Context context, String clientId) {
        // An empty stored value counts as missing, the same as no value.
        uid = SP.getString(SP_KEY_UID, "");
        if (TextUtils.isEmpty(uid)) {
            // A random UUID without its four dashes: 32 lowercase hex characters.
            uid = UUID.randomUUID().toString().replace("-", "");
            SP.putString(SP_KEY_UID, uid);
        }
    }

    /**
     * Null before init.
     */
    public String getUID() {
        return uid;
    }
}
