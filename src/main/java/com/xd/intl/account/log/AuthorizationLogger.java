/*
 * Routes authorization messages to TDSLogger at info level.
 */
package com.xd.intl.account.log;

import com.xd.intl.common.utils.TDSLogger;

/**
 * Log output of the third-party authorizations.
 */
public class AuthorizationLogger {

    public static void i(String msg) {
        TDSLogger.i(msg);
    }
}
