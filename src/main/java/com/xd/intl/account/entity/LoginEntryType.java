/*
 * Maps each way of signing in to its display and config name and to its numeric type.
 */
package com.xd.intl.account.entity;

/**
 * The ways to sign in. The name is the one the server config lists (compared ignoring case); the
 * type is the number kept on the user, in third-party tokens and sent to the server.
 */
public enum LoginEntryType {
    /**
     * Not a platform: sign in with the stored access token only.
     */
    DEFAULT("Default", -1),
    GUEST("Guest", 0),
    GOOGLE("Google", 1),
    FACEBOOK("Facebook", 2),
    APPLE("Apple", 3),
    TWITTER("Twitter", 4);

    /**
     * Not Enum.name(): GOOGLE.getName() is "Google", while name() is "GOOGLE".
     */
    private final String name;
    /**
     * Used as a key suffix in SP, so GOOGLE's token is kept under "xdg_third_token_1", and sent as
     * the unbind query value.
     */
    private final int type;

    LoginEntryType(String name, int type) {
        this.name = name;
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }
}
