/*
 * Abstract only so that callers subclass it; every method has a body, so a subclass overrides just
 * the events it needs.
 */
package com.xd.intl.account.callback;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.impl.TDSXDGAuthorizationComponent;

/**
 * Result of a third-party authorization. A success is kept as the current third-party token
 * (overriders call super to keep that); the other callbacks do nothing unless overridden.
 */
public abstract class AuthorizationSaveThirdTokenStub {

    public void signInStart() {
    }

    public void signInSuccess(LoginEntryType entryType, SignInToken token) {
        // AuthorizationTask's wrapper overrides this without calling super, so the save happens
        // only when the caller's own stub reaches here.
        TDSXDGAuthorizationComponent.INSTANCE.saveToken(entryType, token);
    }

    public void signInFailed(LoginEntryType entryType, String errorMessage) {
    }

    public void signInCancel(LoginEntryType entryType) {
    }
}
