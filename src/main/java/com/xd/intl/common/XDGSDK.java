package com.xd.intl.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.xd.intl.common.base.Lang;
import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.callback.XDGInitCallback;
import com.xd.intl.common.component.share.XDGShareCallback;
import com.xd.intl.common.utils.TDSLogger;

import java.util.Map;

/**
 * Static entry point. Every call forwards to the single AbstractTDS instance, so initialization
 * and threading rules are whatever that instance enforces.
 */
public class XDGSDK {
    public static void initSDK(Activity activity, XDGInitCallback callback) {
        AbstractTDS.instance().init(activity, callback);
    }

    public static boolean isInitialized() {
        return AbstractTDS.instance().isInitialized();
    }

    /**
     * This is the only facade method that checks initialization here. A call made before init is
     * logged and dropped, not queued, so call it again after the init callback reports success.
     */
    public static void setLanguage(@Lang.Type int langType) {
        if (!AbstractTDS.instance().isInitialized()) {
            TDSLogger.d("TDS must be init before set language!");
            return;
        }

        // langType should be a Lang.Type constant. @IntDef is checked only at compile time, so
        // bridge callers can pass any int.
        AbstractTDS.instance().setLanguage(langType);
    }

    /**
     * Method control function for users to share images,
     *
     * @param type       Sharing type
     * @param imagePath  image path
     * @param shareCallback SDK callback, users implement callbacks
     */
    public static void share(
        int type, String imagePath,
        XDGShareCallback shareCallback) {
        AbstractTDS.instance().share(type, imagePath, shareCallback);
    }

    /**
     * Method control function for users to share Online images,
     *
     * @param type       Sharing type
     * @param imageUrl   image url
     * @param shareCallback SDK callback, users implement callbacks
     */
    public static void shareWithImageUrl(
        int type, String imageUrl,
        XDGShareCallback shareCallback) {
        AbstractTDS.instance().shareWithImageUrl(type, imageUrl, shareCallback);
    }

    /**
     * Method control function for users to share a uri with a message,
     *
     * @param type       Sharing type
     * @param uriOrPath  uri or path to share
     * @param message    message to share
     * @param shareCallback SDK callback, users implement callbacks
     */
    public static void share(
        int type, String uriOrPath, String message,
        XDGShareCallback shareCallback) {
        // The bridge's "shareWithUriMessage" reaches this overload. uriOrPath is a String, unlike
        // the Uri overload below.
        AbstractTDS.instance().share(type, uriOrPath, message, shareCallback);
    }

    /**
     * Method control function for users to share Bitmap,
     *
     * @param type       Sharing type
     * @param bitmap     image bitmap
     * @param shareCallback SDK callback, users implement callbacks
     */
    public static void share(
        int type, Bitmap bitmap,
        XDGShareCallback shareCallback) {
        AbstractTDS.instance().share(type, bitmap, shareCallback);
    }

    /**
     * Method control function for users to share Uri path,
     *
     * @param type       Sharing type
     * @param uri        image uri
     * @param shareCallback SDK callback, users implement callbacks
     */
    public static void share(
        int type, Uri uri,
        XDGShareCallback shareCallback) {
        AbstractTDS.instance().share(type, uri, shareCallback);
    }

    public static void report(String serverId, String roleId, String roleName) {
        // The fourth argument is always an empty string; callers of this facade cannot set it.
        AbstractTDS.instance().report(serverId, roleId, roleName, "");
    }

    public static void trackRole(String serverId, String roleId, String roleName, int level) {
        AbstractTDS.instance().trackRole(serverId, roleId, roleName, level);
    }

    public static void trackUser(String tdsUserId) {
        AbstractTDS.instance().trackUser(tdsUserId);
    }

    public static void trackEvent(String event, Map<String, Object> properties) {
        AbstractTDS.instance().trackEvent(event, properties);
    }

    public static void trackEvent(String event) {
        AbstractTDS.instance().trackEvent(event);
    }

    public static void eventCompletedTutorial() {
        AbstractTDS.instance().eventCompletedTutorial();
    }

    public static void eventCreateRole() {
        AbstractTDS.instance().eventCreateRole();
    }

    public static void trackAchievement() {
        AbstractTDS.instance().trackAchievement();
    }

    public static void setCurrentUserPushServiceEnable(boolean enable) {
        AbstractTDS.instance().setCurrentUserPushServiceEnable(enable);
    }

    public static boolean isCurrentUserPushServiceEnable() {
        return AbstractTDS.instance().isCurrentUserPushServiceEnable();
    }

    public static void storeReview() {
        AbstractTDS.instance().storeReview();
    }

    /**
     * This call is synchronous here. The bridge wraps the result under "info" and returns it
     * through a callback.
     */
    public static XDGRegionInfo getRegionInfo() {
        return AbstractTDS.instance().getRegionInfo();
    }

    /**
     * getSDKVersionName returns this display string unchanged over the bridge. It has a
     * parenthesized suffix, so it is not a plain dotted version.
     */
    public static String getVersionName() {
        return "4.24.1 ( 1 )";
    }
}
