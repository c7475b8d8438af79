/*
 * Hosts a Twitter sign-in flow inside a bare activity and reports the outcome on the local
 * broadcast channel named twitter. On creation it initialises the Twitter SDK with the client id
 * and secret from the global config, cancels any pending authorisation and starts a new one. The
 * SDK's result comes back through onActivityResult, which must be forwarded to the same auth
 * client for its callback to fire. Success broadcasts the token and secret under code 0, failure
 * broadcasts the error message under code 1, and both then finish the activity.
 */
package com.xd.intl.account.ui.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.xd.intl.account.log.AuthorizationLogger;
import com.xd.intl.common.config.ComponentConfig;
import com.xd.intl.common.global.GlobalConfigStore;
import com.xd.intl.common.utils.SimpleLocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class TwitterAuthActivity extends Activity {
    /**
     * Map keys under which the success broadcast carries the OAuth token and secret; receivers
     * must read the same keys.
     */
    public static final String TWITTER_TOKEN = "xdg_twitter_token";
    public static final String TWITTER_SECRET = "xdg_twitter_secret";

    /**
     * Result codes sent with each broadcast: 0 for success, 1 for failure.
     */
    public static final int TWITTER_AUTH_SUCCESS = 0;
    public static final int TWITTER_AUTH_FAIL = 1;

    private TwitterAuthClient twitterAuthClient;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ComponentConfig config = GlobalConfigStore.INSTANCE.getGlobalConfig();
        Twitter.initialize(new TwitterConfig.Builder(this)
                .logger(new DefaultLogger(Log.DEBUG))
                .twitterAuthConfig(new TwitterAuthConfig(config.twitterClientId(), config.twitterKeySecret()))
                .debug(true)
                .build());

        twitterAuthClient = new TwitterAuthClient();
        // Any authorisation still in progress on the client is cancelled before the new one below
        // is started.
        twitterAuthClient.cancelAuthorize();

        AuthorizationLogger.i("[AuthorizationLogger] Twitter SignIn");
        twitterAuthClient.authorize(TwitterAuthActivity.this, new Callback<TwitterSession>() {
            // 回调成功
            @Override
            public void success(Result<TwitterSession> result) {
                TwitterSession twitterSession = result.data;
                // 获取token和secret
                TwitterAuthToken authToken = twitterSession.getAuthToken();
                AuthorizationLogger.i("[AuthorizationLogger] Twitter SignIn Success");


                Map<String, Object> data = new HashMap<>();
                data.put(TWITTER_TOKEN, authToken.token);
                data.put(TWITTER_SECRET, authToken.secret);
                // The payload goes out on the broadcast manager named twitter, so a receiver must
                // listen on that same name to see it.
                SimpleLocalBroadcastManager.getBroadCastManager("twitter").sendBroadcast(TWITTER_AUTH_SUCCESS, data);

                finish();
            }

            // 回调失败
            @Override
            public void failure(TwitterException exception) {
                Log.e("Twitter", "Failed to authenticate user " + exception.getMessage());

                Map<String, Object> data = new HashMap<>();
                data.put("errMsg", exception.getMessage());
                // Failure payloads carry only the exception message under errMsg, none of the
                // token keys.
                SimpleLocalBroadcastManager.getBroadCastManager("twitter").sendBroadcast(TWITTER_AUTH_FAIL, data);

                finish();
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 将结果转交给 TwitterAuthClient
        if (twitterAuthClient != null){
            twitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }
}
