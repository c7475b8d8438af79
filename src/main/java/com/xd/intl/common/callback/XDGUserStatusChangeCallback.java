/*
 * Listener interface for user status changes, passed a numeric code and message.
 */
package com.xd.intl.common.callback;

/**
 * Told of a change of the user's state, with a code from Constants.USER_STATUS_RESULT and a message.
 */
public interface XDGUserStatusChangeCallback {
    void userStatusChange(int code, String message);
}
