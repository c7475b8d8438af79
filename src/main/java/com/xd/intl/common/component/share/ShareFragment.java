/*
 * Hosts a running IShareTask in a fragment added by ShareTask.share. It relays activity results to
 * that task. Its release, called from the outcome callbacks, frees the task and removes the
 * fragment.
 */
package com.xd.intl.common.component.share;

import android.app.Fragment;
import android.content.Intent;

/**
 * Headless fragment a share runs in: the platform's share screen returns its result here, and it
 * goes to the running task. Removed, and the task released, once the share has ended.
 */
public class ShareFragment extends Fragment {
    public static final String TAG = "ShareFragment";

    private IShareTask shareTask;

    void setShareTask(IShareTask shareTask) {
        this.shareTask = shareTask;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arriving before setShareTask or after release are dropped.
        if (shareTask != null) {
            shareTask.onActivityResult(requestCode, resultCode, data);
        }
    }

    void release() {
        if (shareTask != null) {
            shareTask.release();
            // Clearing the field makes a second release skip the task and only try the removal.
            shareTask = null;
        }
        if (isAdded()) {
            // commitAllowingStateLoss keeps removal from throwing when the activity has already
            // saved its state.
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
