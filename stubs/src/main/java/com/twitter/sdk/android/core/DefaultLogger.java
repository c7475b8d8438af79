/*
 * Stand-in for the Twitter Kit logger handed to TwitterConfig.Builder. The stand-in logs
 * nothing, so the level is not kept.
 */
package com.twitter.sdk.android.core;

public class DefaultLogger {
    public DefaultLogger(int logLevel) {
    }
}
