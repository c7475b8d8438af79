/*
 * Persists the current user and access token as JSON strings in SP under two keys. init only sets
 * a flag. Most methods throw unless both that flag and SP are ready, while getAccessToken only
 * needs SP and returns null otherwise. clearToken removes both keys, so later reads give null.
 */
package com.xd.intl.common.global;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.utils.SP;

/**
 * The signed-in user and its access token, kept in SP as JSON so they outlive the process.
 * Usable once init has run; before that getXDGUser throws IllegalArgumentException.
 */
public enum GlobalUserStore {
    INSTANCE;

    private static final String KEY_USER = "xdg_user";
    private static final String KEY_ACCESS_TOKEN = "xdg_access_token";

    private final Gson gson = new Gson();
    private boolean initialized = false;

    public void init() {
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    private void checkInit() {
        // Both are needed: init here does not initialise SP, so SP must be set up separately.
        if (!initialized || !SP.inited()) {
            throw new IllegalArgumentException("GlobalUserStore must be init!");
        }
    }

    public XDGUser getXDGUser() {
        checkInit();
        String json = SP.getString(KEY_USER, "");
        // A missing or empty entry reads as no user rather than failing to parse.
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, XDGUser.class);
    }

    public void saveXDGUser(XDGUser user) {
        checkInit();
        SP.putString(KEY_USER, gson.toJson(user));
    }

    public XDGAccessToken getAccessToken() {
        // Skips checkInit, so the token can be read before init, giving null until SP is ready.
        if (!SP.inited()) {
            return null;
        }
        String json = SP.getString(KEY_ACCESS_TOKEN, "");
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, XDGAccessToken.class);
    }

    public void saveAccessToken(XDGAccessToken token) {
        checkInit();
        SP.putString(KEY_ACCESS_TOKEN, gson.toJson(token));
    }

    /**
     * Signs the user out locally: both the token and the stored user go.
     */
    public void clearToken() {
        checkInit();
        // Removing the user too makes getXDGUser return null after sign-out, not a user without a
        // token.
        SP.remove(KEY_ACCESS_TOKEN);
        SP.remove(KEY_USER);
    }
}
