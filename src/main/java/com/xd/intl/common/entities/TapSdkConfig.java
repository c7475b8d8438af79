/*
 * Gson bean for TapSDK settings read from snake_case keys.
 */
package com.xd.intl.common.entities;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * "tapsdk" block of XDG_info.json.
 */
public class TapSdkConfig implements Serializable {
    @SerializedName("client_id")
    public String clientId;

    @SerializedName("client_token")
    public String clientToken;

    @SerializedName("server_url")
    public String serverUrl;

    /**
     * A missing "enable_tapdb" key leaves this false.
     */
    @SerializedName("enable_tapdb")
    public boolean enableTapDB;

    @SerializedName("tapdb_channel")
    public String tapDBChannel;
}
