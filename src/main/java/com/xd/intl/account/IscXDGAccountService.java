/*
 * Exposes the account operations as static methods whose annotations give each a string name under
 * the service name "XDGAccount". Each method passes its arguments unchanged to the static method
 * of the same name on XDGAccount.
 */
package com.xd.intl.account;

import android.app.Activity;

import com.tds.common.annotation.Keep;
import com.tds.common.isc.IscMethod;
import com.tds.common.isc.IscService;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.common.bean.XDGUser;
import com.xd.intl.common.callback.Callback;
import com.xd.intl.common.callback.XDGUserStatusChangeCallback;

@IscService("XDGAccount")
@Keep
public class IscXDGAccountService {

  @IscMethod("init")
  public static void init(Activity activity) {
    XDGAccount.init(activity);
  }

  @IscMethod("login")
  public static void login(Callback<XDGUser> loginCallback) {
    XDGAccount.login(loginCallback);
  }

  @IscMethod("loginByType")
  public static void loginByType(LoginEntryType loginEntryType, Callback<XDGUser> loginCallback) {
    XDGAccount.loginByType(loginEntryType, loginCallback);
  }

  @IscMethod("logout")
  public static void logout() {
    XDGAccount.logout();
  }

  @IscMethod("openUserCenter")
  public static void openUserCenter() {
    XDGAccount.openUserCenter();
  }

  @IscMethod("addUserStatusChangeCallback")
  public static void addUserStatusChangeCallback(XDGUserStatusChangeCallback statusCallback) {
    XDGAccount.addUserStatusChangeCallback(statusCallback);
  }

  /**
   * This is the only method here that returns a value. The others report their results through the
   * callbacks passed to them.
   */
  @IscMethod("getUserStatusChangeCallback")
  public static XDGUserStatusChangeCallback getUserStatusChangeCallback() {
    return XDGAccount.getUserStatusChangeCallback();
  }

  @IscMethod("getUser")
  public static void getUser(Callback<XDGUser> callback) {
    XDGAccount.getUser(callback);
  }
}
