/*
 * Runs a Google sign-in through Play Services and reports cancel, failure or success to the
 * inherited callback. login() builds a GoogleSignInClient on first use from the Google client ID
 * in the global config. It signs out and launches the sign-in intent from the fragment under
 * request code 9001. onActivityResult then reads the resulting task and maps it to one callback
 * call. release() drops the client, so the next login() rebuilds it from the current config.
 */
package com.xd.intl.account.impl;

import android.app.Fragment;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.tasks.Task;
import com.xd.intl.account.base.AbstractSignInTask;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.log.AuthorizationLogger;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.global.GlobalConfigStore;

import java.util.Objects;

/**
 * 使用Google方式登录
 */
public class GoogleSignImpl extends AbstractSignInTask {
    /**
     * Compared with the start of a failed task's exception message; a match is reported as a
     * cancel rather than a failure.
     */
    private static final String SIGN_IN_CANCEL = "12501";
    /**
     * google登录CODE
     */
    private static final int SIGN_IN_GOOGLE_CODE = 9001;

    private GoogleSignInClient mGoogleSignInClient;

    public GoogleSignImpl(Fragment fragment, AuthorizationSaveThirdTokenStub callback) {
        super(fragment, callback);
    }

    @Override
    public void login() {
        super.login();
        AuthorizationLogger.i("[AuthorizationLogger] Google SignIn");
        // Without an attached activity the method returns without calling any callback.
        if (mFragment == null || mFragment.getActivity() == null) {
            return;
        }
        // The client is built once and reused until release() nulls it.
        if (mGoogleSignInClient == null) {
            ComponentConfig globalConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
            String clientID = "";
            if (globalConfig != null && globalConfig.config() != null && !TextUtils.isEmpty(globalConfig.config().googleClientId)) {
                clientID = globalConfig.config().googleClientId;
            }
            // An empty or absent client ID ends the login with signInFailed and no client is
            // created, so the next call checks the config again.
            if (TextUtils.isEmpty(clientID)) {
                AuthorizationLogger.i("[AuthorizationLogger] Google SignIn unexpected error");
                // 如果google client id 返回为空(**应该不会发生这种状况)
                mCallback.signInFailed(LoginEntryType.GOOGLE, "no google client id");
                return;
            }
            mGoogleSignInClient = GoogleSignIn.getClient(mFragment.getActivity(),
                    new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                            .requestIdToken(clientID)
                            .build());
        }
        // Signing out first makes the sign-in intent ask for an account again instead of returning
        // the last one.
        mGoogleSignInClient.signOut();
        Intent intent = mGoogleSignInClient.getSignInIntent();
        mFragment.startActivityForResult(intent, SIGN_IN_GOOGLE_CODE);//启动Google登录
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        AuthorizationLogger.i("[AuthorizationLogger] Google SignIn Result:" + resultCode + "  " + requestCode);

        // Results for any other request code are ignored, so several sign-in tasks can share the
        // fragment.
        if (requestCode != SIGN_IN_GOOGLE_CODE) {
            return;
        }
        Task<GoogleSignInAccount> googleSignInTask = GoogleSignIn.getSignedInAccountFromIntent(data);
        if (googleSignInTask.isCanceled()) {
            AuthorizationLogger.i("[AuthorizationLogger] Google SignIn Cancel");
            mCallback.signInCancel(LoginEntryType.GOOGLE);
            return;
        }
        // The exception is checked before success, so a failed task never reaches the success
        // branch.
        if (googleSignInTask.getException() != null) {
            AuthorizationLogger.i("[AuthorizationLogger] Google SignIn Failed:" + googleSignInTask.getException().getMessage());
            if (googleSignInTask.getException().getMessage().startsWith(SIGN_IN_CANCEL)) {
                // 验证取消
                mCallback.signInCancel(LoginEntryType.GOOGLE);
                return;
            }
            // 验证返回失败
            mCallback.signInFailed(LoginEntryType.GOOGLE, googleSignInTask.getException().getMessage());
            googleSignInTask.getException().printStackTrace();
            return;
        }

        // The success token carries the Google ID token and an empty user id.
        if (googleSignInTask.isSuccessful()) {
            AuthorizationLogger.i("[AuthorizationLogger] Google SignIn Success");
            // 验证成功
            mCallback.signInSuccess(LoginEntryType.GOOGLE, new SignInToken(LoginEntryType.GOOGLE.getType(), Objects.requireNonNull(googleSignInTask.getResult()).getIdToken(), ""));
        }
    }

    @Override
    public void release() {
        super.release();
        AuthorizationLogger.i("[AuthorizationLogger] Google SignIn Release");
        mGoogleSignInClient = null;
    }
}
