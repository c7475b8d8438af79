/*
 * OkHttp event listener that reports each call's end or failure to HostManager, keyed by the host
 * of call.request().
 */
package com.xd.intl.common.net.interceptors;

import com.taptap.skynet.okhttp3.Call;
import com.taptap.skynet.okhttp3.EventListener;
import com.xd.intl.common.net.HostManager;

import java.io.IOException;

/**
 * Feeds call outcomes back to HostManager: a failed call lowers the current host's weight, a
 * completed one resets it.
 */
public class HttpEventListener extends EventListener {
    /**
     * Creates a fresh listener for every call; the listener holds no state.
     */
    public static final Factory FACTORY = call -> new HttpEventListener();

    @Override
    public void callEnd(Call call) {
        // Resets the weight for that host when the call ends.
        HostManager.getInstance().resetHostWeight(call.request().url().host());
    }

    @Override
    public void callFailed(Call call, IOException ioe) {
        // Lowers the weight for that host when the call fails with an IOException.
        HostManager.getInstance().reduceWeight(call.request().url().host());
    }
}
