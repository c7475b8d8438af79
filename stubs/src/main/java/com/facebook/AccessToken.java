/*
 * Stand-in for the Facebook SDK's access token: the token string and the user id it belongs to.
 */
package com.facebook;

public final class AccessToken {
    private final String token;
    private final String userId;

    /**
     * The Facebook SDK's constructor also takes the application id, permissions and expiry dates;
     * this one takes only two values.
     */
    public AccessToken(String token, String userId) {
        this.token = token;
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public String getUserId() {
        return userId;
    }
}
