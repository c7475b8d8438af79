/*
 * A singleton holding at most one loading dialog, its activity and a main-looper timer.
 * showLoading first calls dismiss, then shows a fresh dialog and arms the timer. dismiss cancels
 * the timer and closes or forgets the dialog; the timer and showShortMessage both run it too.
 */
package com.xd.intl.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.xd.intl.common.utils.ActivityUtils;

import java.lang.ref.WeakReference;

/**
 * The SDK's loading indicator and short messages. One loading dialog at most: a new one replaces
 * the one showing. A null or dead activity is ignored. Call on the main thread.
 */
public class TDSToastManager {
    private static final TDSToastManager INSTANCE = new TDSToastManager();
    private static final int DEFAULT_TIMEOUT = 10000;

    /**
     * A single Runnable instance, so removeCallbacks in dismiss cancels exactly the timeout that
     * showLoading posted.
     */
    private final Runnable timeoutRunnable = this::dismiss;
    private Handler handler;
    private Dialog loadingDialog;
    /**
     * Weak, so a dialog left open does not keep its activity from being collected.
     */
    private WeakReference<Activity> loadingActivity;

    public static TDSToastManager instance() {
        return INSTANCE;
    }

    public void showLoading(Activity activity) {
        showLoading(activity, DEFAULT_TIMEOUT);
    }

    /**
     * A non-cancelable spinner, dismissed by dismiss() or after timeout milliseconds.
     */
    public void showLoading(Activity activity, int timeout) {
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }
        // Closing the old dialog also cancels its timer, so an earlier timeout cannot close the
        // new one.
        dismiss();
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(new ProgressBar(activity));
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        dialog.show();
        loadingDialog = dialog;
        loadingActivity = new WeakReference<>(activity);
        handler = new Handler(Looper.getMainLooper());
        // With the default, the spinner closes itself after 10 000 ms if nothing else dismisses
        // it.
        handler.postDelayed(timeoutRunnable, timeout);
    }

    /**
     * Closes the loading dialog if one is showing. A dialog whose activity is gone is only
     * forgotten, as its window went with the activity.
     */
    public void dismiss() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
            handler = null;
        }
        if (loadingDialog == null) {
            return;
        }
        // The weak reference may already be cleared; get() then gives null, which counts as not
        // alive.
        if (loadingDialog.isShowing() && ActivityUtils.isActivityAlive(loadingActivity.get())) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        loadingActivity = null;
    }

    /**
     * A message ends the loading it answers.
     */
    public void showShortMessage(Activity activity, String message) {
        // Runs before the activity check, so loading ends even when no toast can be shown.
        dismiss();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }
        Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
    }
}
