/*
 * Builds the Retrofit AccountApi from Skynet and maps each IAccountDataSource call onto one
 * endpoint. The exception is processSignIn, which chains the sign-in, the saving of the access
 * token and the profile fetch, and subscribes itself. Its result reaches the caller's CallbackStub
 * through AbstractSubscriber; every other method returns an Observable for the caller to
 * subscribe.
 */
package com.xd.intl.account.model;

import com.taptap.reactor.Observable;
import com.taptap.skynet.Skynet;
import com.taptap.skynet.retrofit2.http.Body;
import com.taptap.skynet.retrofit2.http.GET;
import com.taptap.skynet.retrofit2.http.POST;
import com.taptap.skynet.retrofit2.http.Query;
import com.xd.intl.account.bean.BindItemBean;
import com.xd.intl.account.bean.BindStatusBean;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.entity.TapSessionToken;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.global.GlobalUserStore;

import java.util.List;

/**
 * The account calls through the Retrofit registered with Skynet under the name given. The
 * Observables are returned unsubscribed.
 */
public class AccountDataSourceImpl implements IAccountDataSource {

    interface AccountApi {
        @POST("/api/v1/user/login")
        Observable<XDGAccessToken> signIn(@Body SignInToken token);

        @GET("/api/v1/user/profile")
        Observable<XDGUser> getUserInfo();

        @POST("/api/v1/user/bind")
        Observable<BindStatusBean> bind(@Body SignInToken token);

        /**
         * Sends the numeric type, so unBind(TWITTER) sends type=4.
         */
        @POST("/api/v1/user/unbind")
        Observable<BindStatusBean> unBind(@Query("type") int type);

        @GET("/api/v1/user/bind/list")
        Observable<List<BindItemBean>> getBindAccountStatus();

        @GET("/api/v1/user/tds/session")
        Observable<TapSessionToken> connectTDSServer();
    }

    private final AccountApi mApi;

    public AccountDataSourceImpl(String serviceName) {
        mApi = Skynet.getService(serviceName, AccountApi.class);
    }

    @Override
    public void processSignIn(SignInToken token, CallbackStub<XDGUser> callback) {
        // The access token is saved before the profile call because user calls are signed with the
        // stored token. A failure in either step ends the chain and goes to the callback, and the
        // second step never runs.
        signIn(token).flatMap(accessToken -> {
            GlobalUserStore.INSTANCE.saveAccessToken(accessToken);
            return getUserInfo();
        }).subscribe(new AbstractSubscriber<>(callback));
    }

    @Override
    public Observable<XDGUser> getUserInfo() {
        return mApi.getUserInfo();
    }

    @Override
    public Observable<XDGAccessToken> signIn(SignInToken token) {
        return mApi.signIn(token);
    }

    @Override
    public Observable<BindStatusBean> bind(SignInToken token) {
        return mApi.bind(token);
    }

    @Override
    public Observable<BindStatusBean> unBind(LoginEntryType type) {
        return mApi.unBind(type.getType());
    }

    @Override
    public Observable<List<BindItemBean>> getBindAccountStatus() {
        return mApi.getBindAccountStatus();
    }

    @Override
    public Observable<TapSessionToken> connectTDSServer() {
        return mApi.connectTDSServer();
    }
}
