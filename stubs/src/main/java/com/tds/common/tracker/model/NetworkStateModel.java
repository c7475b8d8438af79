// Stand-in for the TDS common SDK's com.tds.common.tracker.model.NetworkStateModel.
package com.tds.common.tracker.model;

/**
 * One network probe result: host, HTTP code, delay in ms and the session it belongs to.
 */
public class NetworkStateModel {
    public int httpCode;
    public String sessionId;
    public long delay;
    public String host;

    public NetworkStateModel withHttpCode(int httpCode) {
        this.httpCode = httpCode;
        return this;
    }

    public NetworkStateModel withSessionId(String sessionId) {
        this.sessionId = sessionId;
        return this;
    }

    public NetworkStateModel withDelay(long delay) {
        this.delay = delay;
        return this;
    }

    public NetworkStateModel withHost(String host) {
        this.host = host;
        return this;
    }
}
