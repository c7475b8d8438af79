/*
 * Retrofit interface fetching the client config. Through GsonConverterFactory a response's "data"
 * member, when present, is what becomes the XDGServerConfig.
 */
package com.xd.intl.common.net.service;

import com.taptap.reactor.Observable;
import com.taptap.skynet.retrofit2.http.GET;
import com.xd.intl.common.config.XDGServerConfig;

/**
 * The game's client config, for the client id sent in the common queries.
 */
public interface TDSGlobalCoreService {
    @GET("/api/v1/client/config")
    Observable<XDGServerConfig> fetchTDSCoreConfig();
}
