/*
 * Gson-serialized value object whose three fields are set only in the constructor; getLoginType is
 * its only accessor.
 */
package com.xd.intl.account.entity;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * A third-party authorization: the login type, the platform's token and a second value the
 * platform gives with it (Facebook user id, Twitter secret; empty for the others). Sent as is to
 * sign in or bind, and kept in SP as JSON.
 */
public class SignInToken implements Serializable {
    /**
     * The server and the stored JSON use these JSON keys, not the field names; renaming a key
     * breaks reading tokens already kept in SP.
     */
    @SerializedName("type")
    private int loginType;
    @SerializedName("token")
    private String token;
    @SerializedName("secret")
    private String secret;

    public SignInToken(int loginType, String token, String secret) {
        this.loginType = loginType;
        this.token = token;
        this.secret = secret;
    }

    public int getLoginType() {
        return loginType;
    }
}
