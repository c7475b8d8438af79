/*
 * Contract one sharing platform implements: ShareTask starts it, ShareFragment forwards activity
 * results, then releases it.
 */
package com.xd.intl.common.component.share;

import android.content.Intent;

/**
 * One platform's share of a ShareTask's content.
 */
public interface IShareTask {
    void share(ShareTask task);

    /**
     * Activity results of the share's host fragment.
     */
    void onActivityResult(int requestCode, int resultCode, Intent data);

    /**
     * Called by ShareFragment.release after the share ends.
     */
    void release();
}
