/*
 * Implements guest sign-in without any external flow. login() reports success at once, with a
 * token built from GUIDHelper's UID and an empty user id. No activity result is expected.
 * release() nulls the callback, so login() must not be called after it.
 */
package com.xd.intl.account.impl;

import android.content.Intent;

import com.xd.intl.account.base.ISignInTask;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.common.utils.GUIDHelper;

/**
 * 使用游客方式登录
 */
public class GuestSignInImpl implements ISignInTask {
    private AuthorizationSaveThirdTokenStub mCallback;

    public GuestSignInImpl(AuthorizationSaveThirdTokenStub callback) {
        mCallback = callback;
    }

    @Override
    public void login() {
        //这里生成一个游客Token
        mCallback.signInSuccess(LoginEntryType.GUEST, new SignInToken(LoginEntryType.GUEST.getType(), GUIDHelper.INSTANCE.getUID(), ""));

    }

    /**
     * No activity is launched, so there is no result to handle.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void release() {
        //清理游客内存
        mCallback = null;
    }
}
