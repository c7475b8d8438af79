/*
 * Retrofit interface for the IP region lookup; a String return makes GsonConverterFactory pass the
 * raw body through.
 */
package com.xd.intl.common.net.service;

import com.taptap.reactor.Observable;
import com.taptap.skynet.retrofit2.http.GET;

/**
 * Region of the caller's IP address, as raw JSON (city, countryCode, timeZone).
 */
public interface IpApiService {
    @GET("/json")
    Observable<String> getAreaInformation();
}
