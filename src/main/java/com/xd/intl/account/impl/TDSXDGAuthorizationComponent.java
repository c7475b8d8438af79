/*
 * Singleton enum entry point for authorization. init() creates the preference store. If the
 * Facebook SDK is not yet initialized and the global config supplies a Facebook client ID, init()
 * also sets that ID and initializes the SDK with the application context. with() wraps an activity
 * or fragment in a new AuthorizationTask. The token methods forward to the preference store, so
 * init() must run before any of them.
 */
package com.xd.intl.account.impl;

import android.app.Activity;
import android.app.Fragment;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.xd.intl.account.base.AuthorizationTask;
import com.xd.intl.account.base.IAuthorizationLanguage;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.model.AuthorizationPreferenceImpl;
import com.xd.intl.account.model.IAuthorizationPreference;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.global.GlobalConfigStore;

public enum TDSXDGAuthorizationComponent implements IAuthorizationPreference, IAuthorizationLanguage {
    INSTANCE;
    private IAuthorizationPreference mPreference;

    public void init() {
        mPreference = new AuthorizationPreferenceImpl();
        // The check keeps repeated init() calls from initializing the SDK again; without a
        // configured client ID the SDK is left uninitialized here.
        if (!FacebookSdk.isInitialized()) {
            ComponentConfig globalConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
            if (globalConfig != null && globalConfig.config() != null && !TextUtils.isEmpty(globalConfig.config().facebookClientId)) {
                // The application ID is set before sdkInitialize so the SDK starts with it.
                FacebookSdk.setApplicationId(globalConfig.config().facebookClientId);
                FacebookSdk.sdkInitialize(globalConfig.context().getApplicationContext());
            }
        }
    }

    public AuthorizationTask with(Activity activity) {
        return new AuthorizationTask(activity);
    }

    public AuthorizationTask with(Fragment fragment) {
        return new AuthorizationTask(fragment);
    }

    //pref数据方法转发
    @Override
    public void saveToken(LoginEntryType type, SignInToken token) {
        mPreference.saveToken(type, token);
    }

    @Override
    public SignInToken getToken(int type) {
        return mPreference.getToken(type);
    }

    @Override
    public SignInToken getCurrentThirdToken() {
        return mPreference.getCurrentThirdToken();
    }

    @Override
    public void clearToken(LoginEntryType type) {
        mPreference.clearToken(type);
    }

    @Override
    public void clearCurrentThirdToken() {
        mPreference.clearCurrentThirdToken();
    }

    @Override
    public void clearToken() {
        mPreference.clearToken();
    }

    /**
     * 支持的语言
     */
    @Override
    public void setLanguage(int language) {
        // Requires the global config to be set, throwing IllegalArgumentException otherwise.
        if (GlobalConfigStore.INSTANCE.getGlobalConfig() == null) {
            throw new IllegalArgumentException("AuthorizationComponent set language before init!");
        }
    }


}
