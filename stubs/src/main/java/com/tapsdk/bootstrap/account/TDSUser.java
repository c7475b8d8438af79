// Stand-in for the Tap SDK's com.tapsdk.bootstrap.account.TDSUser.
package com.tapsdk.bootstrap.account;

import java.util.concurrent.Callable;

import io.reactivex.Observable;

/**
 * A Tap user known by its session token. The stand-in has no server: becoming a user with a
 * token makes it the current user, logging out clears it.
 */
public class TDSUser {
    private static TDSUser currentUser;

    private final String sessionToken;

    private TDSUser(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Emits the user for this token, then completes; the work is done on subscribe.
     */
    public static Observable<TDSUser> becomeWithSessionTokenInBackground(final String sessionToken) {
        return Observable.fromCallable(new Callable<TDSUser>() {
            @Override
            public TDSUser call() {
                TDSUser user = new TDSUser(sessionToken);
                synchronized (TDSUser.class) {
                    currentUser = user;
                }
                return user;
            }
        });
    }

    public static synchronized void logOut() {
        currentUser = null;
    }

    /**
     * The user of the last becomeWith... call, or null when logged out.
     */
    public static synchronized TDSUser currentUser() {
        return currentUser;
    }
}
