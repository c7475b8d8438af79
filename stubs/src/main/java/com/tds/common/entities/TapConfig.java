// Stand-in for the TDS common SDK's com.tds.common.entities.TapConfig.
package com.tds.common.entities;

import android.content.Context;

/**
 * Settings handed to TapBootstrap.init, made with {@link Builder}.
 */
public class TapConfig {
    public final Context context;
    public final int regionType;
    public final String clientId;
    public final String clientToken;
    public final String serverUrl;
    public final TapDBConfig tapDBConfig;

    private TapConfig(Builder builder) {
        context = builder.context;
        regionType = builder.regionType;
        clientId = builder.clientId;
        clientToken = builder.clientToken;
        serverUrl = builder.serverUrl;
        tapDBConfig = builder.tapDBConfig;
    }

    public static class Builder {
        private Context context;
        private int regionType;
        private String clientId;
        private String clientToken;
        private String serverUrl;
        private TapDBConfig tapDBConfig;

        public Builder withAppContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder withRegionType(int regionType) {
            this.regionType = regionType;
            return this;
        }

        public Builder withClientId(String clientId) {
            this.clientId = clientId;
            return this;
        }

        public Builder withClientToken(String clientToken) {
            this.clientToken = clientToken;
            return this;
        }

        public Builder withServerUrl(String serverUrl) {
            this.serverUrl = serverUrl;
            return this;
        }

        public Builder withTapDBConfig(TapDBConfig tapDBConfig) {
            this.tapDBConfig = tapDBConfig;
            return this;
        }

        public TapConfig build() {
            return new TapConfig(this);
        }
    }
}
