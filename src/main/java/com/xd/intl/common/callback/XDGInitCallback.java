/*
 * Declares one method that hands a boolean result back to its caller.
 */
package com.xd.intl.common.callback;

public interface XDGInitCallback {
    public void initCallback(boolean result);
}
