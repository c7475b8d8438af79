/*
 * A singleton that runs the account flows. init keeps the activity, builds the sign-in presenter,
 * takes the server config and initializes the account and authorization components; login and
 * loginByType refuse to run until then. When an access token is stored, the user is fetched on an
 * io thread and delivered on the main thread, then checked against the privacy-agreement state. A
 * missing token, an unagreed privacy state or a fetch error clears the tokens and leads to the
 * sign-in dialog or an error for the caller. Every success path ends in onLoginSuccess, which may
 * first show the privacy dialog.
 */
package com.xd.intl.account;

import android.app.Activity;

import com.tapsdk.bootstrap.account.TDSUser;
import com.taptap.reactor.Observable;
import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.impl.AccountSignInPresenterImpl;
import com.xd.intl.account.impl.TDSGlobalAccountComponent;
import com.xd.intl.account.impl.TDSXDGAuthorizationComponent;
import com.xd.intl.account.ui.AccountSafeFragment;
import com.xd.intl.account.ui.AccountSignInFragment;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.CallbackStub;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.config.TDSConfig;
import com.xd.intl.common.constants.Constants;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.global.GlobalUserStore;
import com.xd.intl.common.net.CheckNetworkManager;
import com.xd.intl.common.ui.PrivacyDialogFragment;
import com.xd.intl.common.utils.NetworkStatusHelper;
import com.xd.intl.common.utils.PrivacyUtils;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.TDSToastManager;

import java.lang.ref.WeakReference;

class XDGAccountCore extends AbsAccountLib {

  /**
   * Created lazily by getInstance and never reset here.
   */
  private static XDGAccountCore instance;

  /**
   * Copied from the global config in init. While it is null, checkPrivacyStatusBeforeLoginSuccess
   * always fails and onLoginSuccess reports nothing.
   */
  private TDSConfig mServerConfig;

  /**
   * Held weakly, so this singleton does not by itself keep the activity from being collected.
   * Every toast, dialog and fragment manager lookup goes through get().
   */
  private WeakReference<Activity> mWeakRefActivity;

  private AccountSignInPresenterImpl mLoginPresenter;

  /**
   * Holds a single listener, so a later add replaces an earlier one.
   */
  private XDGUserStatusChangeCallback mUserStatusCallback;

  /**
   * Only init sets this. login and loginByType answer with code 9999 while it is false.
   */
  private boolean initialized = false;

  public static XDGAccountCore getInstance() {
    // The outer check skips the lock once the instance exists. The inner check stops two threads
    // that both saw null from each creating an instance.
    if (instance == null) {
      synchronized (XDGAccountCore.class) {
        if (instance == null) {
          instance = new XDGAccountCore();
        }
      }
    }
    return instance;
  }

  @Override
  public void init(Activity activity) {
    // The reference is reused when the same activity is passed again. A new presenter is still
    // built on every call.
    if (mWeakRefActivity == null || mWeakRefActivity.get() != activity) {
      mWeakRefActivity = new WeakReference<>(activity);
    }
    this.mLoginPresenter = new AccountSignInPresenterImpl(activity);
    ComponentConfig globalConfig = GlobalConfigStore.INSTANCE.getGlobalConfig();
    // With no global config yet, mServerConfig keeps its previous value, which is null on the
    // first init.
    if (globalConfig != null) {
      mServerConfig = globalConfig.config();
    }
    TDSGlobalAccountComponent.INSTANCE.init();
    TDSXDGAuthorizationComponent.INSTANCE.init();
    // Set last, after both components are initialized.
    initialized = true;
  }

  @Override
  public void login(final Callback<XDGUser> loginCallback) {
    if (!initialized) {
      loginCallback.onCallback(null, new XDGError(9999, "not initialized"));
      return;
    }
    // A null result means no access token is stored, so the sign-in dialog is shown directly.
    Observable<XDGUser> userObservable = getUserInfoWhenAccessTokenValid();
    if (userObservable != null) {
      userObservable.subscribe(user -> {
        // Any sign-in dialog still open is closed first. If the privacy check fails, a fresh one
        // is opened below.
        tryDismissLoginDialog();
        // The failure toast is turned off here because a failure falls back to the dialog. The
        // check itself has already cleared the tokens when it returns false.
        if (checkPrivacyStatusBeforeLoginSuccess(user, false)) {
          onLoginSuccess(user, loginCallback);
        } else {
          showLoginDialog(loginCallback);
        }
      }, throwable -> {
        CheckNetworkManager.getInstance().checkNetwork();
        // For an XDGError, listeners are told the user logged out and both token stores are
        // cleared. The server message is toasted and the dialog opens so the user can sign in
        // again. The log shows a generic network text when offline.
        if (throwable instanceof XDGError) {
          String errorMessage = throwable.getMessage();
          String msg = NetworkStatusHelper.isNetworkAvailable(mWeakRefActivity.get())
              ? errorMessage : "Network error. Failed to log in";
          TDSLogger.e(msg);
          getUserStatusChangeCallback()
              .userStatusChange(Constants.USER_STATUS_RESULT.LOGOUT_CODE, "");
          GlobalUserStore.INSTANCE.clearToken();
          TDSXDGAuthorizationComponent.INSTANCE.clearToken();
          TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(), errorMessage);
          showLoginDialog(loginCallback);
        }
      });
    } else {
      showLoginDialog(loginCallback);
    }
  }

  @Override
  public void loginByType(final LoginEntryType loginEntryType,
      final Callback<XDGUser> loginCallback) {
    if (!initialized) {
      loginCallback.onCallback(null, new XDGError(9999, "not initialize"));
      return;
    }
    // The shared presenter is reset and given a new callback on each call, before any login
    // starts.
    this.mLoginPresenter.resetLoginStatus();
    this.mLoginPresenter.setLoginCallback(new CallbackStub<XDGUser>() {
      @Override
      public void onCallback(XDGUser xdgUser, XDGError xdgError) {
        if (xdgError != null) {
          // Code 1028 shows a localized network-error toast; other errors are only logged. Either
          // way the method returns without calling loginCallback.
          if (xdgError.getCode() == 1028) {
            TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
                Res.getStringValue(mWeakRefActivity.get(), "tds_network_error_login"));
          } else {
            String msg =
                NetworkStatusHelper.isNetworkAvailable(mWeakRefActivity.get())
                    ? xdgError.getMessage() : "Network error. Failed to log in";
            TDSLogger.e(msg);
          }
          CheckNetworkManager.getInstance().checkNetwork();
          return;
        }
        onLoginSuccess(xdgUser, loginCallback);
      }
    });
    // DEFAULT only tries the stored token and never opens the sign-in dialog, answering 9999 when
    // no token exists. Other types are handed to the presenter, whose result arrives through the
    // callback set above.
    if (loginEntryType == LoginEntryType.DEFAULT) {
      Observable<XDGUser> userObservable = getUserInfoWhenAccessTokenValid();
      if (userObservable != null) {
        userObservable.subscribe(user -> {
          // When the check fails, the toast shows and the tokens are cleared, so the caller gets
          // the same 9999 as without a token.
          if (checkPrivacyStatusBeforeLoginSuccess(user, true)) {
            onLoginSuccess(user, loginCallback);
          } else {
            loginCallback.onCallback(null, new XDGError(9999, "user token is empty"));
          }
        }, throwable -> {
          CheckNetworkManager.getInstance().checkNetwork();
          // The cleanup is the same as in login, but the XDGError goes to the caller instead of
          // opening a dialog.
          if (throwable instanceof XDGError) {
            String errorMessage = throwable.getMessage();
            String msg = NetworkStatusHelper.isNetworkAvailable(mWeakRefActivity.get())
                ? errorMessage : "Network error. Failed to log in";
            TDSLogger.e(msg);
            getUserStatusChangeCallback()
                .userStatusChange(Constants.USER_STATUS_RESULT.LOGOUT_CODE, "");
            GlobalUserStore.INSTANCE.clearToken();
            TDSXDGAuthorizationComponent.INSTANCE.clearToken();
            loginCallback.onCallback(null, (XDGError) throwable);
          }
        });
      } else {
        loginCallback.onCallback(null, new XDGError(9999, "user token is empty"));
      }
    } else {
      if (mLoginPresenter != null) {
        mLoginPresenter.login(loginEntryType);
      }
    }
  }

  @Override
  public void logout() {
    // Both token stores are cleared before TDSUser.logOut. Its failures are only logged, so the
    // toast and the LOGOUT_CODE notification still happen.
    GlobalUserStore.INSTANCE.clearToken();
    TDSXDGAuthorizationComponent.INSTANCE.clearToken();
    try {
      TDSUser.logOut();
    } catch (Throwable t) {
      TDSLogger.e(t.getMessage());
    }
    TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
        Res.getStringValue(mWeakRefActivity.get(), "tds_logout"));
    getUserStatusChangeCallback().userStatusChange(Constants.USER_STATUS_RESULT.LOGOUT_CODE, "");
  }

  @Override
  public void openUserCenter() {
    AccountSafeFragment accountSafeFragment = AccountSafeFragment.newInstance();
    // Requires init to have run with an activity that has not been collected.
    accountSafeFragment.show(mWeakRefActivity.get().getFragmentManager(), AccountSafeFragment.TAG);
  }

  @Override
  public void addUserStatusChangeCallback(XDGUserStatusChangeCallback statusChangeCallback) {
    this.mUserStatusCallback = statusChangeCallback;
  }

  @Override
  public XDGUserStatusChangeCallback getUserStatusChangeCallback() {
    // When no listener is registered, a logging-only lambda is returned, so callers can notify
    // without a null check. It is created anew on each call and not stored.
    return this.mUserStatusCallback == null
        ? (statusCode, msg) -> TDSLogger.i("code:" + statusCode)
        : this.mUserStatusCallback;
  }

  @Override
  public void getUser(final Callback<XDGUser> callback) {
    // Checks neither initialized nor the token. It fetches on an io thread, delivers on the main
    // thread and reports through an AbstractSubscriber wrapping the callback.
    TDSGlobalAccountComponent.INSTANCE.getUserInfo()
        .subscribeOn(Schedulers.io())
        .observeOn(AndroidSchedulers.mainThread())
        .subscribe(new AbstractSubscriber<>(callback));
  }

  private Observable<XDGUser> getUserInfoWhenAccessTokenValid() {
    // Only a non-null token is required here.
    if (GlobalUserStore.INSTANCE.getAccessToken() != null) {
      return TDSGlobalAccountComponent.INSTANCE.getUserInfo()
          .subscribeOn(Schedulers.io())
          .observeOn(AndroidSchedulers.mainThread());
    }
    return null;
  }

  /**
   * The entry types offered are read from the global config on each call, not from mServerConfig.
   * The dialog's result is filtered the same way as in loginByType before reaching onLoginSuccess.
   */
  private void showLoginDialog(final Callback<XDGUser> callback) {
    // 未登录，需要显示登录界面
    AccountSignInFragment accountSignInFragment =
        AccountSignInFragment.newInstance(new CallbackStub<XDGUser>() {
          @Override
          public void onCallback(XDGUser xdgUser, XDGError xdgError) {
            // Errors are toasted or logged and never reach the caller's callback. Only a success
            // is forwarded.
            if (xdgError != null) {
              if (xdgError.getCode() == 1028) {
                TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
                    Res.getStringValue(mWeakRefActivity.get(), "tds_network_error_login"));
              } else {
                String msg =
                    NetworkStatusHelper.isNetworkAvailable(mWeakRefActivity.get())
                        ? xdgError.getMessage() : "Network error. Failed to log in";
                TDSLogger.e(msg);
              }
              CheckNetworkManager.getInstance().checkNetwork();
              return;
            }
            onLoginSuccess(xdgUser, callback);
          }
        }, GlobalConfigStore.INSTANCE.getGlobalConfig()
            .config().loginEntryList.toArray(new String[0]));
    accountSignInFragment.show(mWeakRefActivity.get().getFragmentManager(),
        AccountSignInFragment.TAG);
  }

  private void tryDismissLoginDialog() {
    try {
      // Any exception is logged and ignored, for example a collected activity or a fragment of
      // another type under this tag.
      AccountSignInFragment dialogFragment = (AccountSignInFragment) mWeakRefActivity.get()
          .getFragmentManager().findFragmentByTag(AccountSignInFragment.TAG);
      if (dialogFragment != null && dialogFragment.isAdded()) {
        dialogFragment.dismissSignIn();
      }
    } catch (Exception e) {
      TDSLogger.e(e.getMessage());
    }
  }

  /**
   * Returns true only when both the user and the server config exist and the privacy dialog is not
   * needed for this user id. For example, a user with a null config gives false and clears both
   * token stores. Every false result also logs the message below and shows a toast when
   * displayFailToast is set.
   */
  private boolean checkPrivacyStatusBeforeLoginSuccess(final XDGUser user,
      boolean displayFailToast) {
    String region = "";
    String serviceTermsUrl = "";
    String serviceAgreementUrl = "";
    String californiaPrivacyUrl = "";
    boolean result = false;
    if (user != null && mServerConfig != null) {
      region = mServerConfig.region;
      serviceTermsUrl = mServerConfig.serviceTermsUrl;
      serviceAgreementUrl = mServerConfig.serviceAgreementUrl;
      californiaPrivacyUrl = mServerConfig.californiaPrivacyUrl;
      if (!PrivacyUtils.needPopPrivacyDialog(user.getId(), region, serviceTermsUrl,
          serviceAgreementUrl, californiaPrivacyUrl)) {
        result = true;
      } else {
        result = false;
      }
    }
    if (!result) {
      GlobalUserStore.INSTANCE.clearToken();
      TDSXDGAuthorizationComponent.INSTANCE.clearToken();
      if (displayFailToast) {
        TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
            Res.getStringValue(mWeakRefActivity.get(), "tds_login_failed"));
      }
      TDSLogger.e(
          "the last login encountered an exception(may be application finished unexpectedly), "
              + "please login again");
    }
    return result;
  }

  private void onLoginSuccess(final XDGUser user, final Callback<XDGUser> callback) {
    // The network check runs on every success path, before the privacy decision.
    CheckNetworkManager.getInstance().checkNetwork();
    // With no server config the callback is never invoked.
    if (mServerConfig != null) {
      String region = mServerConfig.region;
      String serviceTermsUrl = mServerConfig.serviceTermsUrl;
      String serviceAgreementUrl = mServerConfig.serviceAgreementUrl;
      String californiaPrivacyUrl = mServerConfig.californiaPrivacyUrl;
      if (PrivacyUtils.needPopPrivacyDialog(user.getId(), region, serviceTermsUrl,
          serviceAgreementUrl, californiaPrivacyUrl)) {
        // Privacy terms not yet agreed: show the dialog before completing login
        final PrivacyDialogFragment privacyDialogFragment =
            PrivacyDialogFragment.newInstance(region, serviceTermsUrl, serviceAgreementUrl,
                californiaPrivacyUrl);
        // The agree listener is attached after show. Until the user agrees, the caller gets no
        // answer.
        privacyDialogFragment.show(mWeakRefActivity.get().getFragmentManager(),
            PrivacyDialogFragment.TAG);
        privacyDialogFragment.setAgreePrivacyClaimCallback(() -> {
          // On agreement the claim is recorded and a success toast is shown. The caller then gets
          // the user held by GlobalUserStore, not the user passed in, and the dialog closes last.
          PrivacyUtils.claimPrivacy(user.getId(), region, serviceTermsUrl, serviceAgreementUrl,
              californiaPrivacyUrl);
          TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
              Res.getStringValue(mWeakRefActivity.get(), "tds_login_success"));
          callback.onCallback(GlobalUserStore.INSTANCE.getXDGUser(), null);
          privacyDialogFragment.dismiss();
        });
      } else {
        // Only this branch guards against a null callback before the success toast and the answer.
        if (callback != null) {
          TDSToastManager.instance().showShortMessage(mWeakRefActivity.get(),
              Res.getStringValue(mWeakRefActivity.get(), "tds_login_success"));
          callback.onCallback(user, null);
        }
      }
    }
  }

}
