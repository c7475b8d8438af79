/*
 * Gson bean holding the MAC token. It has only getters, so its fields are set only by
 * deserialization from the snake_case keys. GlobalUserStore persists it, and its kid and mac key
 * feed SignHelper.createToken.
 */
package com.xd.intl.common.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * MAC access token issued at sign-in; kid and macKey sign every later request.
 */
public class XDGAccessToken implements Serializable {
    @SerializedName("kid")
    private String kid;
    /**
     * SignHelper.createToken throws IllegalArgumentException when this or kid is empty.
     */
    @SerializedName("mac_key")
    private String macKey;
    @SerializedName("token_type")
    private String tokenType;
    @SerializedName("mac_algorithm")
    private String macAlgorithm;

    public String getKid() {
        return kid;
    }

    public String getMacKey() {
        return macKey;
    }

    public String getTokenType() {
        return tokenType;
    }

    public String getMacAlgorithm() {
        return macAlgorithm;
    }
}
