/*
 * Drives the account-safety screen from the shared TDSGlobalAccountComponent and
 * TDSXDGAuthorizationComponent singletons. load builds one AccountBindBean row per configured bind
 * entry and hands the list to the view. handleBindAccount sends a tapped row either to unbind or
 * to a third-party sign-in that is followed by bind. Each Rx request subscribes on the io
 * scheduler and delivers its CallbackStub on the Android main thread, where mView and mActivity
 * are read. load expects a view to be attached, because it calls mView before any request starts.
 */
package com.xd.intl.account.impl;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.taptap.reactor.Observable;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.account.base.AccountContract;
import com.xd.intl.account.bean.AccountBindBean;
import com.xd.intl.account.bean.BindItemBean;
import com.xd.intl.account.bean.BindStatusBean;
import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.utils.LoginEntriesHelper;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.utils.NetworkStatusHelper;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.TDSToastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Presenter for the account-safety screen: lists which platforms are bound to the signed-in user,
 * binds or unbinds one, and deletes a guest account. unAttachView nulls mActivity and mView, so a
 * callback that comes after it still changes the account but shows nothing.
 */
public class AccountSafePresenterImpl implements AccountContract.AccountSafePresenter {

    private Activity mActivity;
    private AccountContract.AccountSafeView mView;

    /**
     * Both collaborators are taken from process-wide INSTANCE singletons rather than created per
     * presenter.
     */
    private TDSGlobalAccountComponent mAccount;
    private TDSXDGAuthorizationComponent mAuthorization;

    public AccountSafePresenterImpl(Activity activity) {
        this.mActivity = activity;
        this.mAccount = TDSGlobalAccountComponent.INSTANCE;
        this.mAuthorization = TDSXDGAuthorizationComponent.INSTANCE;
    }

    @Override
    public void attachView(AccountContract.AccountSafeView view) {
        this.mView = view;
    }

    @Override
    public void unAttachView() {
        this.mActivity = null;
        this.mView = null;
    }

    @Override
    public void load() {
        final XDGUser currentUser = GlobalUserStore.INSTANCE.getXDGUser();
        final SignInToken currentThirdToken = mAuthorization.getCurrentThirdToken();
        // Without a signed-in user and a current third-party token there is no account to
        // describe, so the view goes back to sign-in instead of loading bind state.
        if (currentUser == null || currentThirdToken == null) {
            this.mView.returnSignIn();
            return;
        }
        // The per-entry bind settings are used twice: once for the guest delete flag and once for
        // each row's config.
        final List<TDSConfig.BindEntriesConfig> bindEntries = GlobalConfigStore.INSTANCE.getGlobalConfig().config().bindEntriesConfig;
        // The delete option is offered only when the current login is GUEST and the guest entry's
        // configuration allows deleting the account; the first argument is the display name of the
        // current login type.
        this.mView.showCurrentAccountInfo(LoginEntriesHelper.getLoginEntryTypeByType(currentThirdToken.getLoginType()).getName(),
                String.valueOf(currentUser.getId()), currentThirdToken.getLoginType() == LoginEntryType.GUEST.getType() && LoginEntriesHelper.isGuestConfigurationCanDeleteAccount(bindEntries));
        // The server's bound-platform list is merged with the configured bindEntryList, so the
        // rows follow the configuration, not the server.
        this.mAccount.getBindAccountStatus().subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .flatMap(bindItems -> {
                    List<AccountBindBean> accountBindBeans = new ArrayList<>();
                    // A null or empty server list gives an empty row list rather than an error.
                    if (bindItems != null && bindItems.size() > 0) {
                        // Both sides are lowercased so the match ignores case; for example, a
                        // server name "Abc" and a configured "abc" both become "abc".
                        List<String> boundPlatformNames = new ArrayList<>(bindItems.size());
                        for (BindItemBean bean : bindItems) {
                            boundPlatformNames.add(bean.loginName.toLowerCase());
                        }
                        final List<String> bindEntryNames = GlobalConfigStore.INSTANCE.getGlobalConfig().config().bindEntryList;
                        LoginEntryType type;
                        for (String loginName : bindEntryNames) {
                            // Apple and Guest never appear as bindable rows.
                            if (LoginEntryType.APPLE.getName().equalsIgnoreCase(loginName) || LoginEntryType.GUEST.getName().equalsIgnoreCase(loginName)) {
                                continue;
                            }
                            // An IllegalArgumentException while building one row is logged, and
                            // only that entry is skipped; the remaining entries are still added.
                            try {
                                type = LoginEntriesHelper.getLoginEntryTypeByName(loginName);
                                // Each row carries the token stored for its type, the entry type,
                                // whether the server lists it as bound, and its matching
                                // bind-entry config.
                                accountBindBeans.add(new AccountBindBean(
                                        mAuthorization.getToken(type.getType()),
                                        type,
                                        boundPlatformNames.contains(loginName.toLowerCase()),
                                        LoginEntriesHelper.getLoginEntryConfig(loginName, bindEntries))
                                );
                            } catch (IllegalArgumentException e) {
                                TDSLogger.e(e.getMessage());
                            }
                        }
                    }
                    return Observable.just(accountBindBeans);
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<List<AccountBindBean>>() {
                    @Override
                    public void onStart() {
                        // Loading appears when the subscription starts and is dismissed in
                        // onCallback whatever the outcome.
                        TDSToastManager.instance().showLoading(mActivity);
                    }

                    @Override
                    public void onCallback(List<AccountBindBean> accountBindBeans, XDGError error) {
                        TDSToastManager.instance().dismiss();
                        // The loading indicator is dismissed before this check, so a detached
                        // screen is not left with a spinner.
                        if (mView == null) {
                            return;
                        }
                        // A null list means the request failed, and the view shows a retry message
                        // instead.
                        if (accountBindBeans != null) {
                            mView.showBindAccount(accountBindBeans);
                        } else {
                            mView.showError(Res.getStringValue(mActivity, "tds_loading_error_retry"));
                        }
                    }
                }));
    }

    @Override
    public void handleBindAccount(AccountBindBean accountBindBean) {
        // A bound row is unbound; an unbound row first goes through third-party sign-in, and the
        // token from that sign-in is then bound.
        if (accountBindBean.isBind()) {
            unbind(accountBindBean);
        } else {
            signIn(accountBindBean);
        }
    }

    @Override
    public void deleteAccount() {
        // On success, report UNBIND_CHANGE_CODE for GUEST, log out and return to sign-in. A non-null
        // status that is false produces no further feedback.
        this.mAccount.unBind(LoginEntryType.GUEST)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<BindStatusBean>() {
                    @Override
                    public void onStart() {
                        super.onStart();

                        // The same return-to-sign-in message is shown here as a view toast, and
                        // again through TDSToastManager on success.
                        mView.showToast(Res.getStringValue(mActivity, "tds_unbind_guest_return"));
                    }

                    @Override
                    public void onCallback(BindStatusBean status, XDGError error) {
                        if (status != null) {
                            if (status.isStatus()) {
                                XDGAccount.getUserStatusChangeCallback().userStatusChange(Constants.USER_STATUS_RESULT.UNBIND_CHANGE_CODE, LoginEntryType.GUEST.getName());
                                // Logout runs before the view check, so the guest session ends
                                // whether or not a view is attached.
                                XDGAccount.logout();
                                if (mView == null) {
                                    return;
                                }
                                TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_unbind_guest_return"));
                                mView.returnSignIn();
                            }
                        } else if (mView != null) {
                            mView.showToast(Res.getStringValue(mActivity, NetworkStatusHelper.isNetworkAvailable(mActivity) ? "tds_unbind_error" : "tds_network_error_safe_retry"));
                        }
                    }
                }));
    }

    private void unbind(AccountBindBean accountBindBean) {
        // The uppercased type name is what the status change callback receives; if reading it
        // throws, the error is logged and an empty string is reported instead.
        String targetBindType = "";
        try {
            targetBindType = accountBindBean.getLoginEntryType().getName().toUpperCase();
        } catch (Exception e) {
            TDSLogger.e(e.getMessage());
        }
        final String finalTargetBindType = targetBindType;
        this.mAccount.unBind(accountBindBean.getLoginEntryType())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<BindStatusBean>() {
                    @Override
                    public void onCallback(BindStatusBean status, XDGError error) {
                        if (status != null) {
                            if (status.isStatus()) {
                                XDGAccount.getUserStatusChangeCallback().userStatusChange(Constants.USER_STATUS_RESULT.UNBIND_CHANGE_CODE, finalTargetBindType);
                                // Unbinding the platform used for the current login ends the
                                // session: the user is logged out and sent back to sign-in. Any
                                // other platform just has its row marked unbound and its stored
                                // token cleared.
                                if (accountBindBean.getLoginEntryType().getType() == mAuthorization.getCurrentThirdToken().getLoginType()) {
                                    if (mView == null) {
                                        // Logout runs whether or not a view is attached; only the
                                        // toast and the navigation need the view.
                                        XDGAccount.logout();
                                        return;
                                    }
                                    mView.showToast(Res.getStringValue(mActivity, "tds_unbind_success_return_sign"));
                                    XDGAccount.logout();
                                    mView.returnSignIn();
                                } else {
                                    // The flag and the token are changed before the view check, so
                                    // local state follows the server result even after the screen
                                    // is gone.
                                    accountBindBean.setBind(false);
                                    mAuthorization.clearToken(accountBindBean.getLoginEntryType());
                                    if (mView == null) {
                                        return;
                                    }
                                    mView.updateBindAccountStatus(accountBindBean);
                                    mView.showToast(Res.getStringValue(mActivity, "tds_unbind_success"));
                                }
                            } else if (mActivity != null) {
                                TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_unbind_error"));
                            }
                        } else if (mActivity != null) {
                            TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, NetworkStatusHelper.isNetworkAvailable(mActivity) ? "tds_unbind_error" : "tds_network_error_safe_retry"));
                        }
                    }

                    @Override
                    public void onStart() {
                        super.onStart();
                        // When the current login type is the one being unbound, the
                        // return-to-sign-in notice appears as soon as the request starts.
                        if (mAuthorization.getCurrentThirdToken().getLoginType() == accountBindBean.getLoginEntryType().getType()) {
                            TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_unbind_success_return_sign"));
                        }
                    }
                }));
    }

    private void bind(AccountBindBean accountBindBean) {
        // The bean here is the new one built in signInSuccess, carrying the fresh token and an
        // unbound flag, not the row taken from the list.
        this.mAccount.bind(accountBindBean.getToken())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribeOn(Schedulers.io())
                .subscribe(new AbstractSubscriber<>(new CallbackStub<BindStatusBean>() {
                    @Override
                    public void onCallback(BindStatusBean status, XDGError error) {
                        if (status != null) {
                            if (status.isStatus()) {
                                // The type name is uppercased for the status change callback, the
                                // same way unbind reports it.
                                XDGAccount.getUserStatusChangeCallback().userStatusChange(Constants.USER_STATUS_RESULT.BIND_CHANGE_CODE, accountBindBean.getLoginEntryType().getName().toUpperCase());
                                if (mView == null) {
                                    return;
                                }
                                TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_bind_success"));
                            } else {
                                // 延迟 500ms 进行错误提示
                                new Handler(Looper.getMainLooper())
                                        .postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                // mActivity is checked when the delayed toast runs,
                                                // because the screen may have been detached during
                                                // the wait; the message names the platform through a
                                                // format string.
                                                if (mActivity == null) {
                                                    return;
                                                }
                                                TDSToastManager.instance().showShortMessage(
                                                        mActivity,
                                                        Res.getStringValue(
                                                                mActivity,
                                                                "tds_bind_error_reason_format",
                                                                accountBindBean.getLoginEntryType().getName()
                                                        )
                                                );
                                            }
                                        }, 500);
                            }
                            // The flag is set for both outcomes, so a failed bind leaves the row
                            // unbound, and the view is refreshed either way.
                            accountBindBean.setBind(status.isStatus());
                            if (mView != null) {
                                mView.updateBindAccountStatus(accountBindBean);
                            }
                        } else if (mActivity != null) {
                            // With the network up, the server error's own message is shown;
                            // otherwise a connectivity message is shown.
                            TDSToastManager.instance().showShortMessage(mActivity, !NetworkStatusHelper.isNetworkAvailable(mActivity) ? Res.getStringValue(mActivity, "tds_network_error_safe_retry") : error.getMessage());
                        }
                    }
                }));
    }

    private void signIn(AccountBindBean accountBindBean) {
        // Connectivity is checked before any third-party sign-in opens, so nothing starts while
        // offline.
        if (!NetworkStatusHelper.isNetworkAvailable(mActivity)) {
            TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_network_error_safe_retry"));
            return;
        }
        this.mAuthorization.with(mActivity)
                .signIn(accountBindBean.getLoginEntryType(), new AuthorizationSaveThirdTokenStub() {
                    @Override
                    public void signInStart() {

                    }

                    @Override
                    public void signInSuccess(LoginEntryType entryType, SignInToken token) {
                        // Loading stays visible while the new token is bound to the current
                        // account.
                        TDSToastManager.instance().showLoading(mActivity);
                        bind(new AccountBindBean(token, entryType, false, accountBindBean.getAccountBindConfig()));
                    }

                    @Override
                    public void signInFailed(LoginEntryType entryType, String errorMessage) {
                        super.signInFailed(entryType, errorMessage);
                        // Failure and cancel only show a message; nothing is bound and the row
                        // stays as it was.
                        TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, NetworkStatusHelper.isNetworkAvailable(mActivity) ? "tds_bind_error" : "tds_network_error_safe_retry"));
                    }

                    @Override
                    public void signInCancel(LoginEntryType entryType) {
                        super.signInCancel(entryType);
                        TDSToastManager.instance().showShortMessage(mActivity, Res.getStringValue(mActivity, "tds_cancel_bind"));
                    }
                });
    }
}
