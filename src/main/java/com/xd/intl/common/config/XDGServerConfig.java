/*
 * Gson wrapper whose "configs" key holds the TDSConfig.
 */
package com.xd.intl.common.config;

import com.google.gson.annotations.SerializedName;

/**
 * Body of the client config request.
 */
public class XDGServerConfig {
    @SerializedName("configs")
    private TDSConfig configs;

    public TDSConfig getConfigs() {
        return configs;
    }
}
