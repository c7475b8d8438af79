/*
 * Adapts a reactor Subscriber to the SDK's Callback. Each emitted item becomes a success call and
 * each error becomes a failure call carrying an XDGError. Completion is not reported at all.
 */
package com.xd.intl.common.base;

import com.taptap.reactor.Subscriber;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.CallbackStub;

/**
 * Subscriber that reports to a Callback: onNext gives the value, onError an XDGError (any other
 * throwable is wrapped). A CallbackStub is also told when the subscription starts.
 */
public class AbstractSubscriber<T> extends Subscriber<T> {
    private final Callback<T> callback;

    public AbstractSubscriber(Callback<T> callback) {
        this.callback = callback;
    }

    @Override
    public void onStart() {
        if (callback instanceof CallbackStub) {
            ((CallbackStub<T>) callback).onStart();
        }
    }

    /**
     * Completion reaches no one: a stream that ends without an item never calls the callback.
     */
    @Override
    public void onCompleted() {
    }

    @Override
    public void onError(Throwable e) {
        // Non-XDGError failures get code -1 and the throwable's message, which may be null.
        callback.onCallback(null, e instanceof XDGError ? (XDGError) e : new XDGError(-1, e.getMessage()));
    }

    @Override
    public void onNext(T t) {
        // Called once per item, so a stream emitting twice calls the callback twice.
        callback.onCallback(t, null);
    }
}
