/*
 * Builder for one share. Each add or set call writes into the ShareHolder and overwrites its type,
 * while bitmaps accumulate. share then adds a ShareFragment, attaches a Facebook task to it and
 * posts the share. The wrapped callback releases the fragment before the caller hears the outcome,
 * so a caller's callback can start a new share without the old fragment lingering.
 */
package com.xd.intl.common.component.share;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Handler;

import java.io.IOException;
import java.io.InputStream;

/**
 * One share, made by TDSGlobalShareComponent.share(activity). The add/set methods fill its
 * ShareHolder; share(flavors, callback) runs it on the chosen platform.
 */
public class ShareTask {
    /**
     * The shareFlavors value for Facebook, the only platform there is.
     */
    public static final int FACEBOOK = 0;

    /**
     * Used for the content resolver and the fragment manager, so it must still be alive when share
     * runs.
     */
    private final Activity activity;
    private final ShareHolder holder = new ShareHolder();

    ShareTask(Activity activity) {
        this.activity = activity;
    }

    /**
     * An image by content or file Uri. An image that cannot be read is shared as null, which the
     * platform skips.
     */
    public ShareTask setImageUri(Uri uri) {
        Bitmap bitmap = null;
        // try-with-resources closes the stream; a missing file raises FileNotFoundException, an
        // IOException, and leaves bitmap null.
        try (InputStream is = activity.getContentResolver().openInputStream(uri)) {
            bitmap = BitmapFactory.decodeStream(is);
        } catch (IOException e) {
            e.printStackTrace();
        }
        return addBitmap(bitmap);
    }

    /**
     * A web link ("http://" or "https://") is shared as a link; anything else is a local image
     * path.
     */
    public ShareTask addUri(String uri) {
        if (uri != null && (uri.startsWith("http://") || uri.startsWith("https://"))) {
            holder.shareType = ShareHolder.TYPE_LINK;
            holder.uri = uri;
            return this;
        }
        // decodeFile yields null for a path it cannot decode, and that null is still added as an
        // image.
        return addBitmap(BitmapFactory.decodeFile(uri));
    }

    /**
     * A link shared with a message as its quote.
     */
    public ShareTask addDescription(String uri, String message) {
        // Previously added bitmaps stay in the list; only the type changes, so the last call
        // decides what is shared.
        holder.shareType = ShareHolder.TYPE_LINK_WITH_QUOTE;
        holder.uri = uri;
        holder.message = message;
        return this;
    }

    public ShareTask addBitmap(Bitmap bitmap) {
        // For example, addUri with an https link and then addBitmap leaves type 2 with the link
        // still stored in uri.
        holder.shareType = ShareHolder.TYPE_IMAGES;
        holder.bitmaps.add(bitmap);
        return this;
    }

    public ShareHolder holder() {
        return holder;
    }

    /**
     * Adds a ShareFragment to the activity and shares from it. The fragment is removed and the
     * platform task released before the callback hears the outcome. An unknown flavor fails at
     * once.
     */
    public void share(int shareFlavors, final XDGShareCallback callback) {
        // Rejected synchronously, before any fragment is added, so nothing needs releasing.
        if (shareFlavors != FACEBOOK) {
            callback.shareFailed("unsupported share flavors: " + shareFlavors);
            return;
        }
        // The add transaction is committed asynchronously, which is why the share itself is posted
        // rather than run here.
        final ShareFragment fragment = new ShareFragment();
        activity.getFragmentManager().beginTransaction().add(fragment, ShareFragment.TAG)
                .commitAllowingStateLoss();
        // Each outcome releases the fragment first, so the task is freed and the fragment removed
        // whatever the result.
        final IShareTask shareTask = new FacebookShareTaskImpl(fragment, new XDGShareCallback() {
            @Override
            public void shareSuccess() {
                fragment.release();
                callback.shareSuccess();
            }

            @Override
            public void shareCancel() {
                fragment.release();
                callback.shareCancel();
            }

            @Override
            public void shareFailed(String errorMsg) {
                fragment.release();
                callback.shareFailed(errorMsg);
            }
        });
        // Must be set before the posted share runs so activity results reach the task. The Handler
        // created next binds to the calling thread's Looper, so share must be called on a Looper
        // thread such as the main thread.
        fragment.setShareTask(shareTask);
        // The task builds its share dialog in a runnable it posted; this one runs after it, by
        // which time the fragment transaction above has run too.
        new Handler().post(() -> shareTask.share(ShareTask.this));
    }
}
