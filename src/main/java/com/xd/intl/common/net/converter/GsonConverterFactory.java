/*
 * Retrofit converter factory built around Gson. Response bodies are read whole as a string. A
 * String target returns that string as-is. Otherwise the body is parsed, and a JSON object is
 * passed to every RespInterceptor in list order, then narrowed to its "data" member if present.
 * Request bodies are serialised with the declared type and sent as UTF-8 JSON.
 */
package com.xd.intl.common.net.converter;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.taptap.skynet.okhttp3.MediaType;
import com.taptap.skynet.okhttp3.RequestBody;
import com.taptap.skynet.okhttp3.ResponseBody;
import com.taptap.skynet.retrofit2.Converter;
import com.taptap.skynet.retrofit2.Retrofit;
import com.xd.intl.common.net.client.convert.RespInterceptor;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

/**
 * Gson converter for the SDK's responses: a String target gets the raw body; otherwise the body's
 * JSON object goes through each RespInterceptor, then its "data" (or, without one, the whole
 * object) is converted. Request bodies are written as JSON.
 */
public class GsonConverterFactory extends Converter.Factory {
    private static final MediaType JSON = MediaType.parse("application/json; charset=UTF-8");

    private final Gson gson;
    private final List<RespInterceptor> respInterceptors;

    private GsonConverterFactory(Gson gson, List<RespInterceptor> respInterceptors) {
        this.gson = gson;
        this.respInterceptors = respInterceptors;
    }

    public static GsonConverterFactory create() {
        // No interceptors: objects are only unwrapped, never checked.
        return create(new Gson(), Collections.<RespInterceptor>emptyList());
    }

    public static GsonConverterFactory create(Gson gson, List<RespInterceptor> respInterceptors) {
        return new GsonConverterFactory(gson, respInterceptors);
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(final Type type, Annotation[] annotations,
                                                            Retrofit retrofit) {
        return (Converter<ResponseBody, Object>) body -> {
            // Reads the whole body once; nothing later can read it again.
            String raw = body.string();
            // A String target gets the raw text, so it skips the interceptors and the data
            // unwrapping.
            if (type == String.class) {
                return raw;
            }
            JsonElement element = JsonParser.parseString(raw);
            // Arrays and primitives skip the interceptors and are converted as they stand.
            if (element.isJsonObject()) {
                JsonObject wrapper = element.getAsJsonObject();
                // The first interceptor that throws stops conversion, and its exception fails the
                // call.
                for (RespInterceptor interceptor : respInterceptors) {
                    interceptor.invoke(wrapper);
                }
                // For example, {"code":0,"data":{"id":"1"}} converts only {"id":"1"}, while
                // {"id":"1"} with no data key converts whole; a data member holding JSON null
                // converts to null.
                if (wrapper.has("data")) {
                    element = wrapper.get("data");
                }
            }
            return gson.fromJson(element, type);
        };
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Serialises with the declared parameter type, not the runtime class.
        return (Converter<Object, RequestBody>) value -> RequestBody.create(JSON, gson.toJson(value, type));
    }
}
