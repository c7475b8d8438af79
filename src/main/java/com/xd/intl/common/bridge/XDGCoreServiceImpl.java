/*
 * Carries out each bridge call by forwarding it to the static XDGSDK methods, and logs most calls
 * first. When the SDK reports back through a listener, an anonymous callback turns the result into
 * a Map. BridgeJsonHelper serializes that Map, and the string goes to the BridgeCallback. All
 * three share methods build their reply through constructorShareCallbackForBridge, so the bridge
 * caller gets one JSON layout for success, cancel and failure.
 */
package com.xd.intl.common.bridge;

import android.app.Activity;
import android.text.TextUtils;
import android.util.Log;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.utils.BridgeJsonHelper;
import com.xd.intl.common.XDGSDK;
import com.xd.intl.common.callback.XDGInitCallback;
import com.xd.intl.common.component.share.XDGShareCallback;
import com.xd.intl.common.global.GlobalLocalConfig;

import java.util.HashMap;
import java.util.Map;

public class XDGCoreServiceImpl implements XDGCoreService {
    /**
     * Takes its name from the interface, so log lines are tagged "XDGCoreService".
     */
    private static final String TAG = XDGCoreService.class.getSimpleName();

    @Override
    public void initSDK(Activity activity, BridgeCallback bridgeCallback) {
        Log.i(TAG, "initTDSGlobalSDK");
        // The bridge callback fires only when the SDK invokes initCallback. The reply serializes
        // the success flag together with the local config info, e.g.
        // {"success":true,"configInfo":...}.
        XDGSDK.initSDK(activity, new XDGInitCallback() {
            @Override
            public void initCallback(boolean isSuccess) {
                Map<String, Object> result = new HashMap<>();
                result.put("success", isSuccess);
                result.put("configInfo", GlobalLocalConfig.INSTANCE.getGlobalLocalConfigInfo());
                bridgeCallback.onResult(BridgeJsonHelper.object2JsonString(result));
            }
        });
    }

    @Override
    public boolean isInitialized() {
        return XDGSDK.isInitialized();
    }

    @Override
    public void setLanguage(int langType) {
        Log.i(TAG, "setLanguage:" + langType);
        // XDGSDK.setLanguage only logs and returns when the SDK is not yet initialized, so initSDK
        // has to finish first.
        XDGSDK.setLanguage(langType);
    }

    @Override
    public void report(String serverId, String roleId, String roleName) {
        Log.i(TAG, "report:" + serverId + " roleId:" + roleId + " roleName:" + roleName);
        // XDGSDK.report passes an empty string as the fourth argument to the underlying report.
        XDGSDK.report(serverId, roleId, roleName);
    }

    @Override
    public void trackUser(String tdsUserId) {
        Log.i(TAG, "trackUser:" + tdsUserId);
        XDGSDK.trackUser(tdsUserId);
    }

    @Override
    public void trackRole(String serverId, String roleId, String roleName, int roleLevel) {
        Log.i(TAG, "trackUser:" + serverId + " roleId:" + roleId + " roleName:" + roleName + " level:" + roleLevel);
        XDGSDK.trackRole(serverId, roleId, roleName, roleLevel);
    }

    @Override
    public void trackAchievement() {
        Log.i(TAG, "trackAchievement");
        XDGSDK.trackAchievement();
    }

    @Override
    public void eventCompletedTutorial() {
        Log.i(TAG, "eventCompletedTutorial");
        XDGSDK.eventCompletedTutorial();
    }

    @Override
    public void eventCreateRole() {
        Log.i(TAG, "eventCreateRole");
        XDGSDK.eventCreateRole();
    }

    @Override
    public String getSDKVersionName() {
        Log.i(TAG, "getTDSGlobalSDKVersion");
        return XDGSDK.getVersionName();
    }

    @Override
    public void share(int shareType, String uriOrPath, String message, final BridgeCallback callback) {
        Log.i(TAG, "share:" + shareType + " uri:" + uriOrPath + " message:" + message);
        XDGSDK.share(shareType, uriOrPath, message, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                // Success and cancel differ only in the cancel flag, and neither reply includes an
                // error entry.
                callback.onResult(constructorShareCallbackForBridge(null, false));
            }

            @Override
            public void shareCancel() {
                callback.onResult(constructorShareCallbackForBridge(null, true));
            }

            @Override
            public void shareFailed(String errorMsg) {
                callback.onResult(constructorShareCallbackForBridge(errorMsg, false));
            }
        });
    }

    @Override
    public void share(int shareType, String imagePath, final BridgeCallback callback) {
        // Forwards to the path-based share overload of XDGSDK; the reply JSON matches the other
        // share methods.
        XDGSDK.share(shareType, imagePath, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                callback.onResult(constructorShareCallbackForBridge(null, false));
            }

            @Override
            public void shareCancel() {
                callback.onResult(constructorShareCallbackForBridge(null, true));
            }

            @Override
            public void shareFailed(String errorMsg) {
                callback.onResult(constructorShareCallbackForBridge(errorMsg, false));
            }
        });
    }

    @Override
    public void storeReview() {
        Log.i(TAG, "storeReview");
        XDGSDK.storeReview();
    }

    @Override
    public void setCurrentUserPushServiceEnable(boolean enable) {
        XDGSDK.setCurrentUserPushServiceEnable(enable);
    }

    @Override
    public boolean isCurrentUserPushServiceEnable() {
        return XDGSDK.isCurrentUserPushServiceEnable();
    }

    @Override
    public void getRegionInfo(BridgeCallback callback) {
        Map<String, Object> result = new HashMap<>();
        // Places the region info object under the key "info" and serializes it at once, so the
        // callback runs before this method returns.
        result.put("info", XDGSDK.getRegionInfo());
        callback.onResult(BridgeJsonHelper.object2JsonString(result));
    }

    @Override
    public void trackEvent(String eventName) {
        Log.i(TAG, "eventName:" + eventName);
        XDGSDK.trackEvent(eventName);
    }

    /**
     * Builds the share reply. A failure with message "disk full" gives {"error":{"error_msg":"disk
     * full"},"cancel":false}. A null or empty errorMsg omits the error entry, so a failure with an
     * empty message produces the same JSON as a success. Key order depends on HashMap and the
     * serializer.
     */
    private String constructorShareCallbackForBridge(String errorMsg, boolean isCancel) {
        Map<String, Object> callbackData = new HashMap<>();
        if (!TextUtils.isEmpty(errorMsg)) {
            Map<String, Object> errorMsgData = new HashMap<>();
            errorMsgData.put("error_msg", errorMsg);
            callbackData.put("error", errorMsgData);
        }

        callbackData.put("cancel", isCancel);
        return BridgeJsonHelper.object2JsonString(callbackData);
    }

    @Override
    public void shareWithImageUrl(@BridgeParam("shareFlavors") int type, @BridgeParam("imageUrl") String imageUrl,
            final BridgeCallback callback) {
        // Uses the same reply mapping as the other share methods, with the image given as a URL
        // instead of a local path.
        XDGSDK.shareWithImageUrl(type, imageUrl, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                callback.onResult(constructorShareCallbackForBridge(null, false));
            }

            @Override
            public void shareCancel() {
                callback.onResult(constructorShareCallbackForBridge(null, true));
            }

            @Override
            public void shareFailed(String errorMsg) {
                callback.onResult(constructorShareCallbackForBridge(errorMsg, false));
            }
        });
    }
}
