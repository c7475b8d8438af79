/*
 * Stand-in for the Twitter Kit auth client.
 * authorize starts, from the activity, an Intent with action "com.twitter.sdk.android.AUTHORIZE"
 * for result (request code 140), extras "consumer_key" and "consumer_secret" from the config given
 * to Twitter.initialize. The result handed back through onActivityResult ends the pending
 * authorization: an "error" extra -> failure(message); RESULT_OK with extras "token" and "secret"
 * -> success with a session holding them; RESULT_CANCELED, no data or no "token" -> failure
 * ("Authorization failed, request was canceled."), as Twitter Kit has no cancel callback.
 */
package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private final TwitterAuthConfig authConfig;
    private Callback<TwitterSession> pending;

    public TwitterAuthClient() {
        authConfig = Twitter.getInstance().getTwitterAuthConfig();
    }

    /** Drops the pending authorization; its callback is never called. */
    public void cancelAuthorize() {
        pending = null;
    }

    /**
     * Twitter Kit throws IllegalArgumentException for a null activity or callback and does not
     * start authorization from a finishing activity; this stub checks none of these.
     */
    public void authorize(Activity activity, Callback<TwitterSession> callback) {
        pending = callback;
        Intent intent = new Intent("com.twitter.sdk.android.AUTHORIZE");
        intent.putExtra("consumer_key", authConfig.getConsumerKey());
        intent.putExtra("consumer_secret", authConfig.getConsumerSecret());
        activity.startActivityForResult(intent, REQUEST_CODE);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != REQUEST_CODE || pending == null) {
            return;
        }
        Callback<TwitterSession> callback = pending;
        pending = null;
        String error = data == null ? null : data.getStringExtra("error");
        if (error != null) {
            callback.failure(new TwitterException(error));
        } else if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("token") != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("token"), data.getStringExtra("secret"));
            callback.success(new Result<>(new TwitterSession(token)));
        } else {
            callback.failure(new TwitterException("Authorization failed, request was canceled."));
        }
    }
}
