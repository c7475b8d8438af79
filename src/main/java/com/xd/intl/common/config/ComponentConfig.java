/*
 * Accessors the SDK modules use for context, server config, platform credentials, language and the
 * name of the Retrofit host.
 */
package com.xd.intl.common.config;

import android.content.Context;

/**
 * What the modules read of the SDK once the server config has arrived.
 */
public interface ComponentConfig {
    Context context();

    TDSConfig config();

    void openClientReport(String userName);

    String twitterClientId();

    String twitterKeySecret();

    String lineChannelId();

    boolean enableTapDB();

    /**
     * Skynet name of the Retrofit the modules call.
     */
    String host();

    int lang();
}
