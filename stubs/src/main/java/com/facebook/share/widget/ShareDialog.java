/*
 * Stand-in for the Facebook SDK's ShareDialog.
 * show starts, from the fragment it was built with, an Intent with action "com.facebook.SHARE"
 * for result (request code 64207), extras "app_id" (FacebookSdk's id), and for link content
 * "url" (String) and "quote", for media content "photos" (ArrayList<Bitmap> of its photos).
 * The result handed back through CallbackManager.onActivityResult decides the callback:
 * an "error" extra -> onError(message); RESULT_OK with a data Intent -> onSuccess;
 * RESULT_CANCELED or no data -> onCancel.
 */
package com.facebook.share.widget;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;

import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.model.ShareMedia;
import com.facebook.share.model.ShareMediaContent;
import com.facebook.share.model.SharePhoto;

import java.util.ArrayList;

public final class ShareDialog {
    private static final int REQUEST_CODE = 64207;

    /**
     * Only AUTOMATIC exists here; the Facebook SDK also has NATIVE, WEB and FEED.
     */
    public enum Mode {
        AUTOMATIC
    }

    private final Fragment fragment;

    public ShareDialog(Fragment fragment) {
        this.fragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<Sharer.Result> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode == Activity.RESULT_OK && data != null) {
                    callback.onSuccess(new Sharer.Result());
                } else {
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * The mode is ignored here, while the Facebook SDK picks the native, web or feed dialog by it.
     */
    public void show(ShareContent content, Mode mode) {
        Intent intent = new Intent("com.facebook.SHARE");
        intent.putExtra("app_id", FacebookSdk.getApplicationId());
        if (content instanceof ShareLinkContent) {
            ShareLinkContent link = (ShareLinkContent) content;
            intent.putExtra("url", link.getContentUrl() == null ? null : link.getContentUrl().toString());
            intent.putExtra("quote", link.getQuote());
        } else if (content instanceof ShareMediaContent) {
            ArrayList<Bitmap> photos = new ArrayList<>();
            for (ShareMedia media : ((ShareMediaContent) content).getMedia()) {
                if (media instanceof SharePhoto) {
                    photos.add(((SharePhoto) media).getBitmap());
                }
            }
            intent.putParcelableArrayListExtra("photos", photos);
        }
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
