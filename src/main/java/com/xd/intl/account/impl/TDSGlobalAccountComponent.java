/*
 * Singleton enum that fronts the account data source. init() builds an AccountDataSourceImpl from
 * the global config's host and sets the ready flag. Every data-source method first calls
 * checkInit(), which throws IllegalArgumentException until init() has run. processSignIn chains
 * signIn into getUserInfo, saving the returned access token in GlobalUserStore in between.
 * getUserInfo merges the fetched user with the stored token and the previous login type before
 * saving it. The remaining methods forward straight to the data source.
 */
package com.xd.intl.account.impl;

import com.taptap.reactor.Observable;
import com.taptap.reactor.functions.Func1;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.xd.intl.account.bean.BindItemBean;
import com.xd.intl.account.bean.BindStatusBean;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.entity.TapSessionToken;
import com.xd.intl.account.model.AccountDataSourceImpl;
import com.xd.intl.account.model.IAccountDataSource;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.TDSLogger;

import java.util.List;

/**
 * 账户模块
 */
public enum TDSGlobalAccountComponent implements IAccountDataSource {
    INSTANCE;

    private IAccountDataSource mAccountDataSource;

    private boolean init;

    public void init() {
        //这里进行初始化的时候，需要进行引用依赖模块
        ComponentConfig globalConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
        // globalConfig is used without a null check, so the global config must be set before
        // init() is called.
        mAccountDataSource =
                new AccountDataSourceImpl(globalConfig.host());

        init = true;
    }


    public boolean initialized() {
        return init;
    }

    public void checkInit() {
        if (!init) {
            throw new IllegalArgumentException("AccountComponent must be init!");
        }
    }

    /**
     * 处理登录流程
     */
    @Override
    public void processSignIn(SignInToken token, CallbackStub<XDGUser> callback) {
        checkInit();
        // The chain runs on the io scheduler, and the final user or error is delivered on the main
        // thread through the subscriber that wraps callback.
        mAccountDataSource.signIn(token)
                .flatMap(new Func1<XDGAccessToken, Observable<XDGUser>>() {
                    @Override
                    public Observable<XDGUser> call(XDGAccessToken globalIDAccessToken) {
                        // Saving here lets the access-token check inside getUserInfo find this
                        // token and copy it onto the fetched user.
                        GlobalUserStore.INSTANCE.saveAccessToken(globalIDAccessToken);
                        return getUserInfo();
                    }
                }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<>(callback));
    }


    @Override
    public Observable<XDGUser> getUserInfo() {
        checkInit();
        //使用Net Work来生成一次
        XDGUser referenceXDGUser = null;
        // The stored user is read before the request; if reading it throws
        // IllegalArgumentException, the error is logged and the code proceeds with no previous
        // user.
        try {
            referenceXDGUser = GlobalUserStore.INSTANCE.getXDGUser();
        } catch (IllegalArgumentException e) {
            TDSLogger.e(e.getMessage());
        }
        final XDGUser finalReferenceUser = referenceXDGUser;
        return mAccountDataSource.getUserInfo().flatMap(new Func1<XDGUser, Observable<? extends XDGUser>>() {
            @Override
            public Observable<? extends XDGUser> call(XDGUser globalIDUser) {
                // The stored access token is copied onto the fetched user, and the login type is
                // kept from the earlier user; with no stored token, neither is copied.
                if (GlobalUserStore.INSTANCE.getAccessToken() != null) {
                    //保护其AccessToken
                    globalIDUser.setAccessToken(GlobalUserStore.INSTANCE.getAccessToken());
                    if (finalReferenceUser != null) {
                        globalIDUser.setLoginType(finalReferenceUser.getLoginType());
                    }
                }
                // The fetched user replaces the stored one in every case, then is emitted as the
                // single result.
                GlobalUserStore.INSTANCE.saveXDGUser(globalIDUser);
                return Observable.just(globalIDUser);
            }
        });
    }


    @Override
    public Observable<XDGAccessToken> signIn(SignInToken token) {
        checkInit();
        // Unlike processSignIn, this neither saves the token nor fetches the user.
        return mAccountDataSource.signIn(token);
    }

    @Override
    public Observable<BindStatusBean> bind(SignInToken token) {
        checkInit();
        return mAccountDataSource.bind(token);
    }

    @Override
    public Observable<BindStatusBean> unBind(LoginEntryType type) {
        checkInit();
        return mAccountDataSource.unBind(type);
    }

    @Override
    public Observable<List<BindItemBean>> getBindAccountStatus() {
        checkInit();
        return mAccountDataSource.getBindAccountStatus();
    }

    @Override
    public Observable<TapSessionToken> connectTDSServer() {
        checkInit();
        return mAccountDataSource.connectTDSServer();
    }

}
