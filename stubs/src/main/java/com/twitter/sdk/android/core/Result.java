/*
 * Stand-in for the Twitter Kit result wrapper: the data a successful call returns.
 */
package com.twitter.sdk.android.core;

/**
 * Twitter Kit's Result also carries the Retrofit Response; this stub keeps only the data.
 */
public class Result<T> {
    public final T data;

    public Result(T data) {
        this.data = data;
    }
}
