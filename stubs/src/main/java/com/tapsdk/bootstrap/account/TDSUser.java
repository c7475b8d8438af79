// Stand-in for the Tap SDK's com.tapsdk.bootstrap.account.TDSUser.
package com.tapsdk.bootstrap.account;

import io.reactivex.Observable;

/**
 * A Tap user known by its session token. The stand-in has no server and keeps no session.
 */
public class TDSUser {
    private final String sessionToken;

    private TDSUser(String sessionToken) {
        this.sessionToken = sessionToken;
    }

    public String getSessionToken() {
        return sessionToken;
    }

    /**
     * Emits the user for this token, then completes.
     */
    public static Observable<TDSUser> becomeWithSessionTokenInBackground(String sessionToken) {
        return Observable.fromCallable(() -> new TDSUser(sessionToken));
    }

    public static void logOut() {
    }
}
