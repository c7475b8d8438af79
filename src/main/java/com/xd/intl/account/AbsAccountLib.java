/*
 * Abstract set of account operations that XDGAccount forwards to: init, sign-in, logout, user
 * center, status callbacks and fetching the user. getInstance returns the XDGAccountCore instance
 * that carries them out, so callers only ever see this type. init takes the Activity on which the
 * sign-in and user center dialogs appear.
 */
package com.xd.intl.account;

import android.app.Activity;

import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;

/**
 * Hold all account apis. Subclass of this should implement all apis
 * and do the actual job.
 */
abstract class AbsAccountLib {

    /**
     * Get the account handle instance.
     *
     * @return the XDGAccountCore instance.
     */
    public static AbsAccountLib getInstance() {
        // The return type is AbsAccountLib, so XDGAccount depends only on these abstract methods.
        return XDGAccountCore.getInstance();
    }

    /**
     * Init Account.
     *
     * @param activity Activity the sign-in and user center dialogs are shown on.
     */
    public abstract void init(Activity activity);

    /**
     * Sign in with the stored token, or else through the sign-in dialog.
     */
    public abstract void login(Callback<XDGUser> loginCallback);

    /**
     * Sign in with the given login type, without the sign-in dialog.
     */
    public abstract void loginByType(LoginEntryType loginEntryType, Callback<XDGUser> loginCallback);

    public abstract void logout();

    public abstract void openUserCenter();

    /**
     * Registration here pairs with the lookup below; how many callbacks are kept is up to the
     * implementation.
     */
    public abstract void addUserStatusChangeCallback(XDGUserStatusChangeCallback statusChangeCallback);

    public abstract XDGUserStatusChangeCallback getUserStatusChangeCallback();

    /**
     * Fetch the signed-in user's info from the server.
     */
    public abstract void getUser(Callback<XDGUser> callback);
}
