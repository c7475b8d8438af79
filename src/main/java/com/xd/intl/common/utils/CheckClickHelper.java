/*
 * A single debounce shared by every caller in the process, since the last accepted time is one
 * static field.
 */
package com.xd.intl.common.utils;

/**
 * Guards against a second tap arriving right after the first one.
 */
public class CheckClickHelper {
    private static final long MIN_CLICK_INTERVAL = 500;
    private static long lastClickTime;

    /**
     * True when the previous accepted click was less than 500 ms ago; otherwise the click is
     * accepted and its time remembered.
     */
    public static synchronized boolean isFastDoubleClick() {
        long now = System.currentTimeMillis();
        // Rejected taps do not move the window, so taps at 0, 300 and 600 ms accept the first and
        // the third.
        if (now - lastClickTime < MIN_CLICK_INTERVAL) {
            return true;
        }
        lastClickTime = now;
        return false;
    }
}
