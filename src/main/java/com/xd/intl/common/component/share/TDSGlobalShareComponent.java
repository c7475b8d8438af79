/*
 * Process-wide singleton that sets up the Facebook SDK and hands out ShareTask objects bound to an
 * activity; init must run with a Facebook app id before any Facebook share.
 */
package com.xd.intl.common.component.share;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;

import com.facebook.FacebookSdk;

public enum TDSGlobalShareComponent {
    INSTANCE;

    /**
     * 初始化
     * fb初始化需要 fb_app_id
     * @param context
     * @param facebookClientId
     */
    public void init(Context context, String facebookClientId) {
        // Nothing happens for a null or empty id, or once the SDK is initialized, so repeated
        // calls keep the first id.
        if (!TextUtils.isEmpty(facebookClientId) && !FacebookSdk.isInitialized()) {
            FacebookSdk.setApplicationId(facebookClientId);
            FacebookSdk.sdkInitialize(context.getApplicationContext());
        }
    }

    /**
     * 生成分享任务
     * @return
     */
    public ShareTask share(Activity activity) {
        return new ShareTask(activity);
    }
}
