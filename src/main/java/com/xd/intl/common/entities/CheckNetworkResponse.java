/*
 * Immutable pair of a probe response and its measured delay in milliseconds.
 */
package com.xd.intl.common.entities;

import com.taptap.skynet.okhttp3.Response;

/**
 * A connectivity probe's response and how long it took, in milliseconds.
 */
public class CheckNetworkResponse {
    public final Response response;
    public final long delay;

    public CheckNetworkResponse(Response response, long delay) {
        this.response = response;
        this.delay = delay;
    }
}
