/*
 * Hook that GsonConverterFactory runs on each response's top-level JSON object before unwrapping
 * it.
 */
package com.xd.intl.common.net.client.convert;

import com.google.gson.JsonObject;

/**
 * Looks at a response's JSON before it is converted; throws to fail the call.
 */
public interface RespInterceptor {
    void invoke(JsonObject wrapper);
}
