/*
 * Single-method result callback used by AbstractSubscriber and the SDK's async calls.
 */
package com.xd.intl.common.callback;

import com.xd.intl.common.base.XDGError;

/**
 * One result: the value on success, or the error on failure (the other one is null).
 */
public interface Callback<T> {
    void onCallback(T t, XDGError error);
}
