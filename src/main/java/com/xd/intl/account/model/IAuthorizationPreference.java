/*
 * Device store of third-party tokens, written on a successful authorization and read or cleared
 * per type or as the current one.
 */
package com.xd.intl.account.model;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;

/**
 * Third-party tokens kept on the device: one per login type, and the current one (the token of
 * the platform the session was signed in with).
 */
public interface IAuthorizationPreference {
    /**
     * Keeps the token for its type and as the current third-party token.
     */
    void saveToken(LoginEntryType type, SignInToken token);

    /**
     * The stored token of that login type, or null.
     */
    SignInToken getToken(int type);

    /**
     * Null when none is stored.
     */
    SignInToken getCurrentThirdToken();

    /**
     * Clears only that type's entry; the current token stays.
     */
    void clearToken(LoginEntryType type);

    void clearCurrentThirdToken();

    /**
     * Clears every stored third-party token, the current one included.
     */
    void clearToken();
}
