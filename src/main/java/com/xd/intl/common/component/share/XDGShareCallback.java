/*
 * Outcome listener for ShareTask.share; ShareTask's wrapper releases the fragment before calling
 * it.
 */
package com.xd.intl.common.component.share;

/**
 * The outcome of a share: exactly one of these is called.
 */
public interface XDGShareCallback {
    void shareSuccess();

    void shareCancel();

    void shareFailed(String errorMsg);
}
