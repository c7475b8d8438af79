/*
 * Public static facade of the account module: each call resolves the AbsAccountLib instance and
 * forwards to it, so all behaviour, threading and callback delivery belong to that implementation.
 * Apps use it to initialise with an Activity, sign in with or without the dialog, log out, open
 * the user center, watch user status changes and fetch the current user.
 */
package com.xd.intl.account;

import android.app.Activity;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;

/**
 * This class holds only static entry points and no state. Each method fetches
 * AbsAccountLib.getInstance() afresh and passes its arguments on unchecked.
 */
public class XDGAccount {

    public static void init(Activity activity) {
        AbsAccountLib.getInstance().init(activity);
    }

    public static void login(Callback<XDGUser> loginCallback) {
        AbsAccountLib.getInstance().login(loginCallback);
    }

    public static void loginByType(LoginEntryType loginEntryType, Callback<XDGUser> loginCallback) {
        AbsAccountLib.getInstance().loginByType(loginEntryType, loginCallback);
    }

    public static void logout() {
        AbsAccountLib.getInstance().logout();
    }

    public static void openUserCenter() {
        AbsAccountLib.getInstance().openUserCenter();
    }

    public static void addUserStatusChangeCallback(XDGUserStatusChangeCallback statusCallback) {
        AbsAccountLib.getInstance().addUserStatusChangeCallback(statusCallback);
    }

    public static XDGUserStatusChangeCallback getUserStatusChangeCallback() {
        // Returns whatever the implementation holds, passed through unchanged.
        return AbsAccountLib.getInstance().getUserStatusChangeCallback();
    }

    public static void getUser(Callback<XDGUser> callback) {
        AbsAccountLib.getInstance().getUser(callback);
    }
}
