/*
 * Declares the calls another runtime can make into the SDK through the bridge, giving each method
 * and parameter the name used on the bridge side. Results that arrive later, or that are sent back
 * as JSON, go through a BridgeCallback, while simple queries return directly. XDGCoreServiceImpl
 * carries out each call.
 */
package com.xd.intl.common.bridge;

import android.app.Activity;

import com.tds.common.bridge.BridgeCallback;
import com.tds.common.bridge.IBridgeService;
import com.tds.common.bridge.annotation.BridgeMethod;
import com.tds.common.bridge.annotation.BridgeParam;
import com.tds.common.bridge.annotation.BridgeService;

@BridgeService("XDGCoreService")
public interface XDGCoreService extends IBridgeService {
    @BridgeMethod("initSDK")
    void initSDK(Activity activity, BridgeCallback bridgeCallback);

    /**
     * Returns a plain boolean straight to the bridge caller with no callback, as does
     * isCurrentUserPushServiceEnable.
     */
    @BridgeMethod("isInitialized")
    boolean isInitialized();

    @BridgeMethod("setLanguage")
    void setLanguage(@BridgeParam("langType") int langType);

    @BridgeMethod("report")
    void report(@BridgeParam("serverId") String serverId,
                            @BridgeParam("roleId") String roleId,
                            @BridgeParam("roleName") String roleName);

    @BridgeMethod("trackUser")
    void trackUser(@BridgeParam("userId") String userId);

    @BridgeMethod("trackEvent")
    void trackEvent(@BridgeParam("eventName") String eventName);

    /**
     * The level arrives under the bridge key "level" and reaches the implementation as roleLevel;
     * only the annotated names matter to bridge callers.
     */
    @BridgeMethod("trackRole")
    void trackRole(@BridgeParam("serverId") String serverId,
                                   @BridgeParam("roleId") String roleId,
                                   @BridgeParam("roleName") String roleName,
                                   @BridgeParam("level") int roleLevel);

    @BridgeMethod("trackAchievement")
    void trackAchievement();

    @BridgeMethod("eventCompletedTutorial")
    void eventCompletedTutorial();

    @BridgeMethod("eventCreateRole")
    void eventCreateRole();

    @BridgeMethod("getSDKVersionName")
    String getSDKVersionName();

    /**
     * Overloaded with the four-argument share below. Each overload has its own bridge name,
     * "shareWithImage" and "shareWithUriMessage", so those names must stay distinct.
     */
    @BridgeMethod("shareWithImage")
    void share(
        @BridgeParam("shareFlavors") int shareType,
        @BridgeParam("imagePath") String imagePath,
        BridgeCallback callback);

    /**
     * Method control function for users to share Online images,
     *
     * @param type       Sharing type
     * @param imageUrl   image url
     * @param callback For users to implement shareSuccess(),shareFailed() callback
     */
    @BridgeMethod("shareWithImageUrl")
    void shareWithImageUrl(
        @BridgeParam("shareFlavors") int type,
        @BridgeParam("imageUrl") String imageUrl,
        BridgeCallback callback);

    @BridgeMethod("shareWithUriMessage")
    void share(
        @BridgeParam("shareFlavors") int shareType,
        @BridgeParam("uri") String uriOrPath,
        @BridgeParam("message") String message,
        BridgeCallback callback);

    @BridgeMethod("storeReview")
    void storeReview();

    @BridgeMethod("setCurrentUserPushServiceEnable")
    void setCurrentUserPushServiceEnable(@BridgeParam("enable") boolean enable);

    @BridgeMethod("isCurrentUserPushServiceEnable")
    boolean isCurrentUserPushServiceEnable();

    /**
     * Unlike XDGSDK.getRegionInfo, which returns the value, this delivers it through the callback
     * so it can be sent as a JSON string.
     */
    @BridgeMethod("getRegionInfo")
    void getRegionInfo(BridgeCallback callback);
}
