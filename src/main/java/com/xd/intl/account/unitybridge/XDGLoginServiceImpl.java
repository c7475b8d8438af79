/*
 * Bridges account operations to a cross-language caller by wrapping each XDGAccount call and
 * answering through a BridgeCallback with a JSON string. Login, login by type and get-user results
 * all go through one builder that turns a user and an error into a map with optional user and
 * error entries. Status changes are forwarded as code and message pairs. Session sync requests a
 * TDS session token on an IO thread, delivers on the main thread, and retries once when the first
 * reply lacks a usable token. Logout and the user centre call straight through with no reply.
 */
package com.xd.intl.account.unitybridge;

import android.text.TextUtils;
import android.util.Log;

import com.taptap.reactor.rxandroid.schedulers.AndroidSchedulers;
import com.taptap.reactor.schedulers.Schedulers;
import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.utils.BridgeJsonHelper;
import com.xd.intl.account.XDGAccount;
import com.xd.intl.account.entity.TapSessionToken;
import com.xd.intl.account.impl.TDSGlobalAccountComponent;
import com.xd.intl.account.utils.LoginEntriesHelper;
import com.xd.intl.common.base.AbstractSubscriber;
import com.xd.intl.common.base.XDGError;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;
import com.xd.intl.common.utils.TDSLogger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class XDGLoginServiceImpl implements XDGLoginService {
  /**
   * The log tag is the interface's simple name, XDGLoginService, not this class's.
   */
  private static final String TAG = XDGLoginService.class.getSimpleName();

  @Override
  public void login(final BridgeCallback callback) {
    Log.i(TAG, "login");
    XDGAccount.login(new Callback<XDGUser>() {
      @Override
      public void onCallback(XDGUser xdgUser, XDGError xdgError) {
        callback.onResult(constructorUserForBridge(xdgUser, xdgError));
      }
    });
  }

  @Override
  public void loginByType(String type, final BridgeCallback callback) {
    // Only a non-empty type is mapped to the login-side type and passed on; with an empty or null
    // type no login starts and the callback is not called.
    if (!TextUtils.isEmpty(type)) {
      XDGAccount.loginByType(LoginEntriesHelper.getLoginTypeForLogin(type), new Callback<XDGUser>() {
        @Override
        public void onCallback(XDGUser user, XDGError xdgError) {
          callback.onResult(constructorUserForBridge(user, xdgError));
        }
      });
    }
  }

  @Override
  public void addUserStatusChangeCallback(final BridgeCallback callback) {
    Log.i(TAG, "addUserStatusChangeCallback");
    XDGAccount.addUserStatusChangeCallback(new XDGUserStatusChangeCallback() {
      @Override
      public void userStatusChange(int code, String message) {
        // Each status change is sent as its own JSON object with code and message, so this one
        // callback answers once per change.
        Map<String, Object> result = new HashMap<String, Object>();
        result.put("code", code);
        result.put("message", message);
        callback.onResult(BridgeJsonHelper.object2JsonString(result));
      }
    });
  }

  @Override
  public void getUser(final BridgeCallback callback) {
    Log.i(TAG, "getUser");
    XDGAccount.getUser(new Callback<XDGUser>() {
      @Override
      public void onCallback(XDGUser xdgUser, XDGError xdgError) {
        callback.onResult(constructorUserForBridge(xdgUser, xdgError));
      }
    });
  }

  @Override
  public void showUserCenter() {
    Log.i(TAG, "showUserCenter");
    XDGAccount.openUserCenter();
  }

  @Override
  public void logout() {
    Log.i(TAG, "logout");
    XDGAccount.logout();
  }

  @Override
  public void syncTDSAccount(final BridgeCallback callback) {
      TDSGlobalAccountComponent.INSTANCE.connectTDSServer()
              .subscribeOn(Schedulers.io())
              .observeOn(AndroidSchedulers.mainThread())
              .subscribe(new AbstractSubscriber<TapSessionToken>((value, error) -> {
                  TDSLogger.i("connect TDSServer request success result: " + (error == null));
                  // A first reply counts only with no error, a value and a non-empty session
                  // token; anything else, including an empty token, triggers the single retry.
                  if (error == null && value != null && !TextUtils.isEmpty(value.sessionToken)) {
                      Map<String, String> result = new HashMap<>(1);
                      result.put("sessionToken", value.sessionToken);
                      callback.onResult(BridgeJsonHelper.object2JsonString(result));
                  } else {
                      // 首次请求失败时重试一次
                      TDSGlobalAccountComponent.INSTANCE.connectTDSServer()
                              .subscribeOn(Schedulers.io())
                              .observeOn(AndroidSchedulers.mainThread())
                              .subscribe(new AbstractSubscriber<TapSessionToken>((retryValue, retryError) -> {
                                  // On the retry the only condition is a non-null value, and its
                                  // session token is sent as it is.
                                  if (retryValue != null) {
                                      Map<String, String> result = new HashMap<>(1);
                                      result.put("sessionToken", retryValue.sessionToken);
                                      callback.onResult(BridgeJsonHelper.object2JsonString(result));
                                  }
                              }));
                  }
              }));
  }

  private String constructorUserForBridge(XDGUser user, XDGError error) {
    // Either entry may be absent: a user alone gives an object with just user, an error alone
    // gives one with just error holding code and error_msg, and both null give an empty object.
    Map<String, Object> result = new HashMap<String, Object>(2);
    if (user != null) {
      Map<String, Object> userMap = new HashMap<String, Object>(4);
      userMap.put("userId", user.getId());
      userMap.put("name", user.getName());
      // The stored login type is mapped to its login entry and reported by that entry's name.
      userMap.put("loginType", LoginEntriesHelper.getLoginEntryTypeByType(user.getLoginType()).getName());
      // A missing bound-accounts list is sent as an empty list so the field is always an array.
      userMap.put("boundAccounts", user.getBoundAccounts() == null ? new ArrayList<>() : user.getBoundAccounts());

      // The access token is read without a null check, so any non-null user passed here must carry
      // one.
      Map<String, Object> tokenMap = new HashMap<String, Object>(5);
      tokenMap.put("kid", user.getAccessToken().getKid());
      tokenMap.put("accessToken", user.getAccessToken().getKid());
      tokenMap.put("tokenType", user.getAccessToken().getTokenType());
      tokenMap.put("macKey", user.getAccessToken().getMacKey());
      tokenMap.put("macAlgorithm", user.getAccessToken().getMacAlgorithm());
      userMap.put("token", tokenMap);

      result.put("user", userMap);
    }
    if (error != null) {
      Map<String, Object> errorMap = new HashMap<String, Object>();
      errorMap.put("code", error.getCode());
      errorMap.put("error_msg", error.getMessage());
      result.put("error", errorMap);
    }

    // Whatever combination was built is serialized to a single JSON string for the bridge
    // callback.
    return BridgeJsonHelper.object2JsonString(result);
  }

}
