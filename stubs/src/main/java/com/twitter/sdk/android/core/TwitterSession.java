/*
 * Stand-in for the Twitter Kit session: the auth token a sign-in gave.
 */
package com.twitter.sdk.android.core;

public class TwitterSession {
    private final TwitterAuthToken authToken;

    /**
     * Twitter Kit's session also takes a user id and user name; this stub holds only the token.
     */
    public TwitterSession(TwitterAuthToken authToken) {
        this.authToken = authToken;
    }

    public TwitterAuthToken getAuthToken() {
        return authToken;
    }
}
