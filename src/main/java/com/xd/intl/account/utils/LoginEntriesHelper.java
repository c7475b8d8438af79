/*
 * Turns login names and stored type numbers into LoginEntryType values, and finds a named entry in
 * the bind-entries config list. The strict name lookup throws on an unknown name.
 * getLoginTypeForLogin wraps it so that an unknown name falls back to DEFAULT. The guest check
 * builds on the config lookup using the GUEST name.
 */
package com.xd.intl.account.utils;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.common.config.TDSConfig;

import java.util.List;

/**
 * Maps the config's entry names and the stored type numbers to login types, and reads the
 * bind-entries config. Names are compared ignoring case.
 */
public class LoginEntriesHelper {

    /**
     * DEFAULT for a type no login type has.
     */
    public static LoginEntryType getLoginEntryTypeByType(int type) {
        // Scans the constants in declaration order, so if two share a type number the first one
        // wins.
        for (LoginEntryType entryType : LoginEntryType.values()) {
            if (entryType.getType() == type) {
                return entryType;
            }
        }
        return LoginEntryType.DEFAULT;
    }

    /**
     * @throws IllegalArgumentException for a name no login type has
     */
    public static LoginEntryType getLoginEntryTypeByName(String name) {
        for (LoginEntryType entryType : LoginEntryType.values()) {
            // equalsIgnoreCase returns false for a null argument, so a null name falls through to
            // the throw.
            if (entryType.getName().equalsIgnoreCase(name)) {
                return entryType;
            }
        }
        throw new IllegalArgumentException("unknown login entry: " + name);
    }

    /**
     * The login type a bridge caller names; an unknown name means DEFAULT (stored token only).
     */
    public static LoginEntryType getLoginTypeForLogin(String name) {
        try {
            // Covers null too: a null name throws here and so also yields DEFAULT.
            return getLoginEntryTypeByName(name);
        } catch (IllegalArgumentException e) {
            return LoginEntryType.DEFAULT;
        }
    }

    /**
     * The config of that entry, or null when the config has none.
     */
    public static TDSConfig.BindEntriesConfig getLoginEntryConfig(String loginName,
            List<TDSConfig.BindEntriesConfig> bindEntries) {
        if (bindEntries != null) {
            for (TDSConfig.BindEntriesConfig config : bindEntries) {
                // Entries without a name are skipped, a null loginName never matches, and with
                // duplicate names the first in list order is returned.
                if (config.entryName != null && config.entryName.equalsIgnoreCase(loginName)) {
                    return config;
                }
            }
        }
        return null;
    }

    /**
     * A guest may delete the account when the config lets the Guest entry be unbound.
     */
    public static boolean isGuestConfigurationCanDeleteAccount(
            List<TDSConfig.BindEntriesConfig> bindEntries) {
        TDSConfig.BindEntriesConfig config =
                getLoginEntryConfig(LoginEntryType.GUEST.getName(), bindEntries);
        // Only canUnBind equal to exactly 1 counts; a missing Guest entry or any other value gives
        // false.
        return config != null && config.canUnBind == 1;
    }
}
