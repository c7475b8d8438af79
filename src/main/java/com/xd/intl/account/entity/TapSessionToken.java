/*
 * Gson target of connectTDSServer's response, read through the public field.
 */
package com.xd.intl.account.entity;

import com.google.gson.annotations.SerializedName;

/**
 * Session token of the TDS account that belongs to the signed-in user.
 */
public class TapSessionToken {
    @SerializedName("sessionToken")
    public String sessionToken;
}
