/*
 * Declares the SDK's public operations (init, language, sharing, push toggling, customer report,
 * event tracking, store review and region lookup) as abstract methods, and exposes one shared
 * implementation through instance(). The nested Holder class creates that instance lazily, and
 * callers only ever see the abstract type.
 */
package com.xd.intl.common;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;

import com.xd.intl.common.bean.XDGRegionInfo;
import com.xd.intl.common.callback.XDGInitCallback;
import com.xd.intl.common.component.share.XDGShareCallback;

import java.util.Map;

abstract class AbstractTDS {

    /**
     * Reports whether init has completed successfully.
     */
    public abstract boolean isInitialized();

    public abstract void setLanguage(int lang);

    /**
     * xd global sdk init
     *
     * @param activity
     * @param xdgInitCallback
     */
    public abstract void init(Activity activity, XDGInitCallback xdgInitCallback);

    /**
     * share
     *
     * @param shareFlavors
     * @param uri
     * @param xdgShareCallback
     */
    public abstract void share(int shareFlavors, Uri uri, XDGShareCallback xdgShareCallback);

    /**
     * share
     *
     * @param shareFlavors
     * @param bitmap
     * @param xdgShareCallback
     */
    public abstract void share(int shareFlavors, Bitmap bitmap, XDGShareCallback xdgShareCallback);

    /**
     * share
     *
     * @param shareFlavors
     * @param uriOrPath
     * @param xdgShareCallback
     */
    public abstract void share(int shareFlavors, String uriOrPath, XDGShareCallback xdgShareCallback);

    /**
     * share
     *
     * @param shareFlavors
     * @param uriOrPath
     * @param message
     * @param xdgShareCallback
     */
    public abstract void share(int shareFlavors, String uriOrPath, String message, XDGShareCallback xdgShareCallback);

    /**
     * Unlike the other share overloads, the image is first fetched from imageUrl, so the share
     * starts asynchronously.
     */
    public abstract void shareWithImageUrl(int shareFlavors, String imageUrl, XDGShareCallback xdgShareCallback);

    public abstract void setCurrentUserPushServiceEnable(boolean enable);

    public abstract boolean isCurrentUserPushServiceEnable();

    public abstract void report(String serverId, String roleId, String roleName, String uid);

    public abstract void trackUser(String userId);

    public abstract void trackRole(String serverId, String roleId, String roleName, int level);

    public abstract void trackEvent(String eventName);

    public abstract void trackEvent(String eventName, Map<String, Object> params);

    public abstract void trackAchievement();

    public abstract void eventCompletedTutorial();

    public abstract void eventCreateRole();

    public abstract void storeReview();

    public abstract XDGRegionInfo getRegionInfo();


    /**
     * Returns the same object on every call. The JVM initialises Holder, and so builds the
     * XDGCore, only on first access, and class initialisation makes that creation thread-safe.
     */
    public static AbstractTDS instance() {
        return Holder.sInstance;
    }

    static class Holder {
        /**
         * This is the only place the concrete implementation is chosen, so replacing XDGCore here
         * changes what every instance() caller gets.
         */
        private static AbstractTDS sInstance = new XDGCore();
    }


}
