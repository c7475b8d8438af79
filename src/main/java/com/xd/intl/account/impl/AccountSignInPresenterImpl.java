/*
 * Runs the sign-in screen. login opens a third-party authorization for the chosen entry type, and
 * processSignIn exchanges the resulting token for an XDGUser. The user is stored and reported to
 * the caller, and then a TDS session is linked in the background. loginStatus stops overlapping
 * attempts: it becomes LOGIN_PROCESSING when authorization starts and goes back to 0 whenever the
 * wrapped callback fires or resetLoginStatus is called. A callback must be supplied through the
 * two-argument constructor or setLoginCallback before login, since every outcome path calls
 * mCallback.
 */
package com.xd.intl.account.impl;

import android.app.Activity;
import android.text.TextUtils;

import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.tds.tapdb.sdk.TapDB;
import com.xd.intl.account.base.AccountContract;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.CheckClickHelper;
import com.xd.intl.common.utils.NetworkStatusHelper;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.TDSToastManager;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;
import org.json.JSONException;
import org.json.JSONObject;

public class AccountSignInPresenterImpl implements AccountContract.AccountSignInPresenter {

    private Activity mActivity;
    private AccountContract.AccountSignInView mView;
    private CallbackStub<XDGUser> mCallback;

    /**
     * Holds 0 when idle and LOGIN_PROCESSING while a login is in flight.
     */
    private volatile AtomicInteger loginStatus = new AtomicInteger(0);
    private static final int LOGIN_PROCESSING = 0b1;

    public AccountSignInPresenterImpl(Activity activity) {
        this.mActivity = activity;
    }

    public AccountSignInPresenterImpl(Activity activity, CallbackStub<XDGUser> callback) {
        this.mActivity = activity;
        // The caller's callback is wrapped so that any result, success or error, first clears
        // loginStatus and allows the next login.
        this.mCallback = new CallbackStub<XDGUser>() {
            @Override
            public void onCallback(XDGUser user, XDGError error) {
                setLoginStatus(0);
                callback.onCallback(user, error);
            }
        };
    }

    /**
     * Replaces any callback given at construction and uses the same status-clearing wrapper.
     */
    public void setLoginCallback(CallbackStub<XDGUser> callback) {
        this.mCallback = new CallbackStub<XDGUser>() {
            @Override
            public void onCallback(XDGUser user, XDGError error) {
                setLoginStatus(0);
                callback.onCallback(user, error);
            }
        };
    }

    @Override
    public void resetLoginStatus() {
        setLoginStatus(0);
    }

    @Override
    public void attachView(AccountContract.AccountSignInView view) {
        mView = view;
    }

    @Override
    public void unAttachView() {
        this.mView = null;
        this.mActivity = null;
    }

    @Override
    public void filterLoginEntries(String... loginEntries) {
        final List<String> filterEntries = new ArrayList<>();
        for (String entry : loginEntries) {
            // Apple entries are dropped, compared without regard to case; all other entries keep
            // their order and original spelling.
            if (!LoginEntryType.APPLE.getName().equalsIgnoreCase(entry.toLowerCase())) {
                filterEntries.add(entry);
            }
        }
        this.mView.showSignIn(filterEntries.toArray(new String[0]));
    }

    @Override
    public void login(LoginEntryType loginEntryType) {
        // The guards run in this order: offline shows a message, and an attempt already in flight
        // or a fast double click is ignored silently.
        if (!NetworkStatusHelper.isNetworkAvailable(mActivity)) {
            TDSToastManager.instance().showShortMessage(mActivity,
                    Res.getStringValue(mActivity, "tds_network_error_login"));
            return;
        }
        // loginStatus is set only in signInStart, not here; until that happens, only the
        // fast-click check blocks a repeat tap.
        if(loginStatus.get() == LOGIN_PROCESSING){
            return;
        }
        if (CheckClickHelper.isFastDoubleClick()) {
          return;
        }
        TDSXDGAuthorizationComponent.INSTANCE.with(mActivity)
                .signIn(loginEntryType, new AuthorizationSaveThirdTokenStub() {

                    @Override
                    public void signInStart() {
                        TDSToastManager.instance().showLoading(mActivity);
                        setLoginStatus(LOGIN_PROCESSING);
                    }

                    @Override
                    public void signInSuccess(LoginEntryType entryType, SignInToken token) {
                        super.signInSuccess(entryType, token);
                        TDSLogger.i("Authorization Success," + entryType.getName() + " Start to SignIn TDS Account");
                        // Authorization yields only a third-party token; the account sign-in
                        // happens next, in processLoginByToken.
                        processLoginByToken(token);
                    }

                    @Override
                    public void signInFailed(LoginEntryType entryType, String errorMessage) {
                        super.signInFailed(entryType, errorMessage);
                        TDSLogger.i("Login failed:" + loginEntryType.getName());
                        TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, NetworkStatusHelper.isNetworkAvailable(mActivity) ? "tds_authorization_failed" : "tds_network_error_login"));
                        // The XDGError code is the entry's numeric type, and its message is the
                        // provider's error text.
                        mCallback.onCallback(null, new XDGError(entryType.getType(), errorMessage));
                    }

                    @Override
                    public void signInCancel(LoginEntryType entryType) {
                        super.signInCancel(entryType);
                        TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_authorization_cancel"));
                        TDSLogger.i("Login signInCancel:" + loginEntryType.getName());
                        // Cancel reaches the caller as a null user plus an error whose message is
                        // the cancel string.
                        mCallback.onCallback(null, new XDGError(entryType.getType(), Res.getStringValue(mActivity, "tds_authorization_cancel")));
                    }
                });
    }

    private void processLoginByToken(SignInToken token) {
        TDSGlobalAccountComponent.INSTANCE.processSignIn(token, new CallbackStub<XDGUser>() {
            @Override
            public void onCallback(XDGUser user, XDGError error) {
                if (user != null) {
                    TDSLogger.i("SignIn TDS Account success!");
                    // The token's login type is set on the user before it is saved, so the stored
                    // user records how they signed in.
                    user.setLoginType(token.getLoginType());
                    GlobalUserStore.INSTANCE.saveXDGUser(user);
                    // The caller is notified before the TDS session sync starts, and the sync
                    // result is never reported back to the caller.
                    mCallback.onCallback(user, null);
                    syncTDSServer();
                    if (mView != null) {
                        mView.dismissSignIn();
                    }
                } else {
                    TDSLogger.i("SignIn TDS Account failed code:[" + error.getCode() + "] message:[" + error.getMessage() + "]");
                    // On a 401, the stored token is cleared before the error is shown and passed
                    // on.
                    if (error.getCode() == 401) {
                        GlobalUserStore.INSTANCE.clearToken();
                    }
                    TDSToastManager.instance().showShortMessage(mActivity, error.getMessage());
                    mCallback.onCallback(null, error);
                }
            }
        });
    }

    private void syncTDSServer() {
        // Asks the TDS server for a session token. On an error or an empty token it retries
        // exactly once, and a failed retry is dropped without any message.
        TDSGlobalAccountComponent.INSTANCE.connectTDSServer().subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AbstractSubscriber<>((tdsSessionToken, error) -> {
            TDSLogger.i("connect TDSServer successful : " + (error == null));
            if (error == null && tdsSessionToken != null && !TextUtils.isEmpty(tdsSessionToken.sessionToken)) {
                syncWithSessionToken(tdsSessionToken.sessionToken);
            } else {
                TDSGlobalAccountComponent.INSTANCE.connectTDSServer().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<>((retryToken, retryError) -> {
                    if (retryToken != null) {
                        syncWithSessionToken(retryToken.sessionToken);
                    }
                }));
            }
        }));
    }

    private void syncWithSessionToken(String sessionToken) {
        // An empty token is ignored. The sync is best-effort: a failure is only logged and tracked
        // as a TapDB event that carries its reason, and the signed-in user is left as it is.
        if (!TextUtils.isEmpty(sessionToken)) {
            try {
                TDSUser.becomeWithSessionTokenInBackground(sessionToken)
                .subscribe(new Observer<TDSUser>() {

                    @Override
                    public void onSubscribe(@NotNull Disposable d) {
                    }

                    @Override
                    public void onNext(@NotNull TDSUser tdsUser) {
                        TDSLogger.d("sync TDSUser success");
                    }

                    @Override
                    public void onError(@NotNull Throwable e) {
                        TDSLogger.e("sync TDSUser failed: " + e.getMessage());
                        try {
                            JSONObject eventData = new JSONObject();
                            eventData.put("reason", e.getMessage());
                            TapDB.trackEvent("TDSAccountSynFailed", eventData);
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
            } catch (Throwable e) {
                TDSLogger.e(e.getMessage());
            }
        }
    }

    /**
     * Both callback wrappers and resetLoginStatus call this with 0, and signInStart calls it with
     * LOGIN_PROCESSING.
     */
    public void setLoginStatus(int status){
        loginStatus.set(status);
    }
}
