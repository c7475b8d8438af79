/*
 * Runs a Facebook login through the Facebook SDK's shared LoginManager and reports the outcome to
 * the callback held by AbstractSignInTask. The constructor registers a fresh CallbackManager with
 * LoginManager. login() then starts the SDK's login flow from the fragment. The host must pass the
 * fragment's activity result to onActivityResult so the manager can route it to the success,
 * cancel or error handler. release() unregisters the manager and nulls it, so onActivityResult
 * must not be called after release().
 */
package com.xd.intl.account.impl;

import android.app.Fragment;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.xd.intl.account.base.AbstractSignInTask;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.log.AuthorizationLogger;

import java.util.Collections;

/**
 * 使用Facebook方式登录
 */
public class FacebookSignInImpl extends AbstractSignInTask {

    /**
     * Receives activity results on behalf of the registered FacebookCallback; it is created per
     * instance and unregistered in release().
     */
    private CallbackManager mCallbackManager;

    public FacebookSignInImpl(Fragment fragment, AuthorizationSaveThirdTokenStub callback) {
        super(fragment, callback);
        //生成FB的callback manage
        mCallbackManager = CallbackManager.Factory.create();
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult result) {
                        AuthorizationLogger.i("[AuthorizationLogger] Facebook SignIn Success");
                        // The token pairs the Facebook type code with the access-token string and
                        // the Facebook user id, so both reach the callback.
                        mCallback.signInSuccess(LoginEntryType.FACEBOOK, new SignInToken(LoginEntryType.FACEBOOK.getType(), result.getAccessToken().getToken(), result.getAccessToken().getUserId()));
                    }

                    @Override
                    public void onCancel() {
                        AuthorizationLogger.i("[AuthorizationLogger] Facebook SignIn onCancel");
                        mCallback.signInCancel(LoginEntryType.FACEBOOK);
                    }

                    @Override
                    public void onError(FacebookException e) {
                        AuthorizationLogger.i("[AuthorizationLogger] Facebook SignIn onFailed" + e.getMessage());
                        // The SDK's error message is passed on as the failure reason.
                        mCallback.signInFailed(LoginEntryType.FACEBOOK, e.getMessage());
                    }
                });
    }

    @Override
    public void login() {
        super.login();
        AuthorizationLogger.i("[AuthorizationLogger] Facebook SignIn");
        // Clears any session the SDK holds first, so each call starts a new login instead of
        // reusing the previous account.
        LoginManager.getInstance().logOut();
        // Only the public_profile permission is requested.
        LoginManager.getInstance().logIn(mFragment, Collections.singletonList("public_profile"));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthorizationLogger.i("[AuthorizationLogger] Facebook SignIn result");
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        super.release();
        LoginManager.getInstance().unregisterCallback(mCallbackManager);
        mCallbackManager = null;
    }
}
