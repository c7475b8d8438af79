/*
 * OkHttp interceptor that retargets each request to the host HostManager.poll returns at that
 * moment. It replaces only the scheme, host and port.
 */
package com.xd.intl.common.net.interceptors;

import com.taptap.skynet.okhttp3.HttpUrl;
import com.taptap.skynet.okhttp3.Interceptor;
import com.taptap.skynet.okhttp3.Request;
import com.taptap.skynet.okhttp3.Response;
import com.xd.intl.common.net.HostManager;

import java.io.IOException;

/**
 * Sends each request to the host HostManager ranks first at that moment.
 */
public class ChangeHostInterceptor implements Interceptor {
    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        // poll is asked per request, so retries can land on different hosts; an unparseable
        // baseUrl leaves the request unchanged.
        HttpUrl host = HttpUrl.parse(HostManager.getInstance().poll().baseUrl);
        if (host == null) {
            return chain.proceed(request);
        }
        // Path and query are kept: a request for /api/v1/client/config keeps that path and only
        // takes the polled host's scheme, host and port.
        HttpUrl url = request.url().newBuilder()
                .scheme(host.scheme())
                .host(host.host())
                .port(host.port())
                .build();
        return chain.proceed(request.newBuilder().url(url).build());
    }
}
