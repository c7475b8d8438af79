/*
 * saveToken writes the same JSON under the type key and under the current key, so the current
 * token is the last one saved until it is cleared. Reads turn an absent or empty value into null.
 */
package com.xd.intl.account.model;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.common.utils.SP;

/**
 * Keeps the third-party tokens in SP as JSON, under one key per login type and one for the
 * current token.
 */
public class AuthorizationPreferenceImpl implements IAuthorizationPreference {
    private static final String KEY_CURRENT_TOKEN = "xdg_current_third_token";
    private static final String KEY_TOKEN_PREFIX = "xdg_third_token_";

    private final Gson gson = new Gson();

    @Override
    public void saveToken(LoginEntryType type, SignInToken token) {
        String json = gson.toJson(token);
        SP.putString(KEY_TOKEN_PREFIX + type.getType(), json);
        SP.putString(KEY_CURRENT_TOKEN, json);
    }

    @Override
    public SignInToken getToken(int type) {
        // Uses the same key saveToken builds, from the int type; for example, 1 reads
        // "xdg_third_token_1".
        return read(KEY_TOKEN_PREFIX + type);
    }

    @Override
    public SignInToken getCurrentThirdToken() {
        return read(KEY_CURRENT_TOKEN);
    }

    @Override
    public void clearToken(LoginEntryType type) {
        // Leaves the current token alone, even when it is of this type.
        SP.remove(KEY_TOKEN_PREFIX + type.getType());
    }

    @Override
    public void clearCurrentThirdToken() {
        SP.remove(KEY_CURRENT_TOKEN);
    }

    @Override
    public void clearToken() {
        // Clears every type, DEFAULT included, then the current key.
        for (LoginEntryType type : LoginEntryType.values()) {
            clearToken(type);
        }
        clearCurrentThirdToken();
    }

    private SignInToken read(String key) {
        String json = SP.getString(key, "");
        return TextUtils.isEmpty(json) ? null : gson.fromJson(json, SignInToken.class);
    }
}
