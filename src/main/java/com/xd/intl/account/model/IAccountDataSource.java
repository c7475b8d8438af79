/*
 * Server side of the account module: processSignIn does the whole sign-in and reports through a
 * callback, while the rest are single requests returned as Observables.
 */
package com.xd.intl.account.model;

import com.taptap.reactor.Observable;
import com.xd.intl.account.bean.BindItemBean;
import com.xd.intl.account.bean.BindStatusBean;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.entity.TapSessionToken;
import com.xd.intl.common.bean.XDGAccessToken;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;

import java.util.List;

/**
 * The account calls on the server. The user calls are signed with the stored access token.
 */
public interface IAccountDataSource {
    /**
     * Signs in with the third-party token, keeps the access token and reports the user.
     */
    void processSignIn(SignInToken token, CallbackStub<XDGUser> callback);

    Observable<XDGUser> getUserInfo();

    Observable<XDGAccessToken> signIn(SignInToken token);

    /**
     * bind sends a third-party token, while unBind sends only the login type.
     */
    Observable<BindStatusBean> bind(SignInToken token);

    Observable<BindStatusBean> unBind(LoginEntryType type);

    Observable<List<BindItemBean>> getBindAccountStatus();

    /**
     * Fetches the session token of the linked TDS account.
     */
    Observable<TapSessionToken> connectTDSServer();
}
