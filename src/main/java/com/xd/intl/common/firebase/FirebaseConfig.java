/*
 * Stores a push-enabled flag per user in SP under a key built from a prefix plus the user id. The
 * flag reads false until set.
 */
package com.xd.intl.common.firebase;

import com.xd.intl.common.utils.SP;

/**
 * Each user's push switch, kept in SP; off until the user turns it on.
 */
public class FirebaseConfig {
    private static final String KEY_PREFIX = "xdg_push_enable_";
    private static final FirebaseConfig INSTANCE = new FirebaseConfig();

    public static FirebaseConfig getInstance() {
        return INSTANCE;
    }

    public void enableFirebaseMessage(String userId, boolean enable) {
        // For example, userId "42" writes the key xdg_push_enable_42; a null id is concatenated as
        // "null".
        SP.putBoolean(KEY_PREFIX + userId, enable);
    }

    public boolean isFirebaseMessageEnabled(String userId) {
        return SP.getBoolean(KEY_PREFIX + userId, false);
    }
}
