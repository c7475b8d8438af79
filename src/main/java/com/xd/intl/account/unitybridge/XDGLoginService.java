/*
 * Declares the bridge service that a Unity caller reaches: the BridgeService and BridgeMethod
 * strings name the service and its methods, and BridgeParam names the argument. Results go back
 * through a BridgeCallback, not a return value.
 */
package com.xd.intl.account.unitybridge;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

@BridgeService("XDGLoginService")
public interface XDGLoginService extends IBridgeService {
    /**
     * The user (or error) arrives through the callback as a JSON string.
     */
    @BridgeMethod("login")
    void login(BridgeCallback callback);

    /**
     * The login type is given by name, such as "Google" (case is ignored).
     */
    @BridgeMethod("loginByType")
    void loginByType(@BridgeParam("loginType") String type, BridgeCallback callback);

    @BridgeMethod("addUserStatusChangeCallback")
    void addUserStatusChangeCallback(BridgeCallback callback);

    @BridgeMethod("getUser")
    void getUser(BridgeCallback callback);

    /**
     * showUserCenter and logout take no callback, so the bridge caller gets no result or error
     * from them.
     */
    @BridgeMethod("showUserCenter")
    void showUserCenter();

    @BridgeMethod("logout")
    void logout();

    /**
     * Gives {"sessionToken":..} of the signed-in user's TDS account.
     */
    @BridgeMethod("syncTDSAccount")
    void syncTDSAccount(BridgeCallback callback);
}
