/*
 * Base for platform sign-in tasks that holds the host fragment and the result callback until
 * release.
 */
package com.xd.intl.account.base;

import android.app.Fragment;

import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;

/**
 * A sign-in task that runs from a host fragment (the one it starts activities from) and reports
 * to a callback. login() tells the callback the authorization has started.
 */
public abstract class AbstractSignInTask implements ISignInTask {
    protected Fragment mFragment;
    protected AuthorizationSaveThirdTokenStub mCallback;

    public AbstractSignInTask(Fragment fragment, AuthorizationSaveThirdTokenStub callback) {
        this.mFragment = fragment;
        this.mCallback = callback;
    }

    @Override
    public void login() {
        // Subclasses call super.login() first, so signInStart reaches the callback before their
        // platform flow starts.
        mCallback.signInStart();
    }

    @Override
    public void release() {
        // After release both fields are null, so code that may run later must check mCallback, as
        // TwitterSignInImpl's receiver does.
        mFragment = null;
        mCallback = null;
    }
}
