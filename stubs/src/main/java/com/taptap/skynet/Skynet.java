/*
 * Stand-in for the host app's network registry: Retrofit instances kept by name, services
 * created from the one registered under a name.
 */
package com.taptap.skynet;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import retrofit2.Retrofit;

public final class Skynet {
    private static final Skynet INSTANCE = new Skynet();
    private final Map<String, Retrofit> retrofits = new ConcurrentHashMap<>();

    public static Skynet getInstance() {
        return INSTANCE;
    }

    public void registerRetrofit(String name, Retrofit retrofit) {
        retrofits.put(name, retrofit);
    }

    public static <T> T getService(String name, Class<T> type) {
        Retrofit retrofit = INSTANCE.retrofits.get(name);
        if (retrofit == null) {
            throw new IllegalStateException("no retrofit registered as " + name);
        }
        return retrofit.create(type);
    }
}
