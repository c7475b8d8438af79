/*
 * Abstract Callback adding an optional start hook that AbstractSubscriber.onStart invokes.
 */
package com.xd.intl.common.callback;

/**
 * A Callback that is also told when its request starts; onStart does nothing unless overridden.
 */
public abstract class CallbackStub<T> implements Callback<T> {
    public void onStart() {
    }
}
