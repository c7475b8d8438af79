/*
 * One is built per platform for the user center, which reads every field to label and enable a
 * row; only the bind flag can change after construction.
 */
package com.xd.intl.account.bean;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.common.config.TDSConfig;

/**
 * One row of the user center: a platform, whether it is bound, its stored third-party token (may
 * be null) and the config saying whether it may be bound or unbound (null when not configured).
 */
public class AccountBindBean {
    private final SignInToken token;
    private final LoginEntryType loginEntryType;
    /**
     * Not final: setBind flips it after a bind or unbind, and the row's click listener reads it at
     * click time to choose between an unbind with confirmation and a direct bind.
     */
    private boolean bind;
    private final TDSConfig.BindEntriesConfig accountBindConfig;

    public AccountBindBean(SignInToken token, LoginEntryType loginEntryType, boolean bind,
                           TDSConfig.BindEntriesConfig accountBindConfig) {
        this.token = token;
        this.loginEntryType = loginEntryType;
        this.bind = bind;
        this.accountBindConfig = accountBindConfig;
    }

    public SignInToken getToken() {
        return token;
    }

    public LoginEntryType getLoginEntryType() {
        return loginEntryType;
    }

    public boolean isBind() {
        return bind;
    }

    public void setBind(boolean bind) {
        this.bind = bind;
    }

    public TDSConfig.BindEntriesConfig getAccountBindConfig() {
        return accountBindConfig;
    }
}
