/*
 * OkHttp interceptor that can answer without the network. The generator sees the chain and returns
 * a JSON string. A non-empty string becomes a 200 response for the original request. A null or
 * empty string lets the request go out normally.
 */
package com.xd.intl.common.net.interceptors.mock;

import com.taptap.skynet.okhttp3.Interceptor;
import com.taptap.skynet.okhttp3.MediaType;
import com.taptap.skynet.okhttp3.Protocol;
import com.taptap.skynet.okhttp3.Response;
import com.taptap.skynet.okhttp3.ResponseBody;

import java.io.IOException;

/**
 * Answers a request with local JSON when the generator has some; otherwise the request goes out.
 */
public class MockDataInterceptor implements Interceptor {
    /**
     * Gets the chain so it can pick a response from the request.
     */
    public interface MockResponseGenerator {
        String getLocalResponse(Interceptor.Chain chain);
    }

    private final MockResponseGenerator generator;

    public MockDataInterceptor(MockResponseGenerator generator) {
        this.generator = generator;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        String body = generator.getLocalResponse(chain);
        // Null and empty both mean no mock, so the real call is made.
        if (body == null || body.isEmpty()) {
            return chain.proceed(chain.request());
        }
        // Built entirely locally with status 200 and an application/json body; the server is never
        // contacted.
        return new Response.Builder()
                .request(chain.request())
                .protocol(Protocol.HTTP_1_1)
                .code(200)
                .message("OK")
                .body(ResponseBody.create(MediaType.parse("application/json"), body))
                .build();
    }
}
