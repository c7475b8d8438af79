/*
 * Registers mReceiver on the "twitter" broadcast channel, then starts TwitterAuthActivity from the
 * host fragment. The receiver unregisters itself on the first answer. It turns the code and data
 * map into a success with a token and secret, or into a failure carrying the errMsg entry. release
 * also unregisters, which covers the case where no answer came.
 */
package com.xd.intl.account.impl;

import android.app.Fragment;
import android.content.Intent;

import com.xd.intl.account.base.AbstractSignInTask;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.log.AuthorizationLogger;
import com.xd.intl.account.ui.third.TwitterAuthActivity;
import com.xd.intl.common.utils.SimpleLocalBroadcastManager;

import java.util.Map;

/**
 * 使用Twitter方式登录: TwitterAuthActivity authorizes and answers on the "twitter" channel.
 */
public class TwitterSignInImpl extends AbstractSignInTask {

    /**
     * Kept in a field so that login and release register and unregister the same object.
     */
    private final SimpleLocalBroadcastManager.Receiver mReceiver =
            new SimpleLocalBroadcastManager.Receiver() {
                @Override
                public void onReceive(int code, Map<String, Object> data) {
                    // One answer per authorization.
                    SimpleLocalBroadcastManager.getBroadCastManager("twitter").unregisterReceiver(this);
                    // Null after release, so an answer that arrives after the host fragment was
                    // destroyed is dropped.
                    if (mCallback == null) {
                        return;
                    }
                    if (code == TwitterAuthActivity.TWITTER_AUTH_SUCCESS) {
                        // A successful answer gives, for example, SignInToken(4, token, secret); a
                        // missing map entry becomes the text "null", because
                        // String.valueOf(Object) turns null into that.
                        mCallback.signInSuccess(LoginEntryType.TWITTER, new SignInToken(
                                LoginEntryType.TWITTER.getType(),
                                String.valueOf(data.get(TwitterAuthActivity.TWITTER_TOKEN)),
                                String.valueOf(data.get(TwitterAuthActivity.TWITTER_SECRET))));
                    } else {
                        mCallback.signInFailed(LoginEntryType.TWITTER, String.valueOf(data.get("errMsg")));
                    }
                }
            };

    public TwitterSignInImpl(Fragment fragment, AuthorizationSaveThirdTokenStub callback) {
        super(fragment, callback);
    }

    @Override
    public void login() {
        super.login();
        AuthorizationLogger.i("[AuthorizationLogger] Twitter SignIn start");
        // Registered before the activity starts, so its answer cannot arrive unheard.
        SimpleLocalBroadcastManager.getBroadCastManager("twitter").registerReceiver(mReceiver);
        mFragment.startActivity(new Intent(mFragment.getActivity(), TwitterAuthActivity.class));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // TwitterAuthActivity answers through the broadcast, not through a result.
    }

    @Override
    public void release() {
        super.release();
        SimpleLocalBroadcastManager.getBroadCastManager("twitter").unregisterReceiver(mReceiver);
    }
}
