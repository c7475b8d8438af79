/*
 * Shares a link, a link with quote text, or a set of bitmaps through the Facebook share dialog,
 * and reports the outcome to an XDGShareCallback. The constructor creates a callback manager. It
 * then builds, in a posted runnable, a dialog bound to the given fragment whose callback maps
 * success, cancel and error onto shareSuccess, shareCancel and shareFailed. share reads the
 * ShareTask's holder and builds the matching content for show. The host must pass its activity
 * results to onActivityResult so the dialog's callback fires, and release drops both references
 * once sharing is over.
 */
package com.xd.intl.common.component.share;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;
import com.facebook.share.widget.ShareDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * 建立一个分享的task对象，里面包含tds自己的业务，处理完成后调用holder对象内部的fb的task分享对象
 * 分享对象会自动判断是分享成功、失败或取消
 */
public class FacebookShareTaskImpl implements IShareTask {
    private ShareDialog mShareDialog;
    private CallbackManager mCallbackManager;

    public FacebookShareTaskImpl(final ShareFragment shareFragment, final XDGShareCallback xdgShareCallback) {
        // This one manager is both registered with the dialog and fed by onActivityResult, which
        // is how a result from the share screen reaches the callback below.
        mCallbackManager = CallbackManager.Factory.create();
        // The dialog is built in a runnable posted to this thread's looper, so mShareDialog stays
        // null until the current message has finished; share relies on it being set by then.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                mShareDialog = new ShareDialog(shareFragment);
                mShareDialog.registerCallback(mCallbackManager, new FacebookCallback<Sharer.Result>() {
                    @Override
                    public void onSuccess(Sharer.Result result) {
                        xdgShareCallback.shareSuccess();//分享成功
                    }

                    @Override
                    public void onCancel() {//分享取消
                        xdgShareCallback.shareCancel();
                    }

                    @Override
                    public void onError(FacebookException e) {//分享失败
                        e.printStackTrace();
                        // shareFailed receives the exception's message, which is null for
                        // exceptions created without one.
                        xdgShareCallback.shareFailed(e.getMessage());
                    }
                });
            }
        });
    }

    @Override
    public void share(ShareTask task) {
        ShareHolder holder = task.holder();
        // Any other type shows nothing.
        switch (holder.getShareType()) {
            case ShareHolder.TYPE_LINK: {//链接分享
                show(new ShareLinkContent.Builder()
                        .setContentUrl(Uri.parse(holder.getUri()))
                        .build());
                break;
            }
            case ShareHolder.TYPE_IMAGES: {//多图分享
                List<ShareMedia> shareMediaList = new ArrayList<>();
                Bitmap[] bitmaps = holder.getBitmap();
                // Null slots in the array are skipped; if every slot is null the media content is
                // built from an empty list.
                for (Bitmap bitmap : bitmaps) {
                    if (bitmap == null) {
                        continue;
                    }
                    shareMediaList.add(new SharePhoto.Builder().setBitmap(bitmap).build());
                }
                show(new ShareMediaContent.Builder()
                        .addMedia(shareMediaList)
                        .build());
                break;
            }
            case ShareHolder.TYPE_LINK_WITH_QUOTE: {//带文字的链接分享
                show(new ShareLinkContent.Builder()
                        .setQuote(holder.getMessage())
                        .setContentUrl(Uri.parse(holder.getUri()))
                        .build());
                break;
            }
        }
    }

    private void show(ShareContent content) {
        // AUTOMATIC lets the Facebook SDK choose how the dialog is presented.
        mShareDialog.show(content, ShareDialog.Mode.AUTOMATIC);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mCallbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        // After this, share and onActivityResult would dereference null, so release belongs after
        // the last result has been delivered.
        mCallbackManager = null;//解除引用
        mShareDialog = null;//解除引用
    }
}
