/*
 * Stand-in for the Facebook SDK's LoginManager.
 * logIn starts, from the fragment, an Intent with action "com.facebook.LOGIN" for result
 * (request code 64206), extras "app_id" (FacebookSdk's id) and "permissions" (ArrayList<String>).
 * The result handed back through CallbackManager.onActivityResult decides the callback:
 * an "error" extra -> onError(message); RESULT_CANCELED or no data -> onCancel;
 * RESULT_OK with extras "access_token" and "user_id" -> onSuccess (no "access_token" -> onError).
 */
package com.facebook.login;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;

import java.util.ArrayList;
import java.util.Collection;

public final class LoginManager {
    private static final int REQUEST_CODE = 64206;
    private static final LoginManager INSTANCE = new LoginManager();

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    public void registerCallback(CallbackManager callbackManager, final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                String error = data == null ? null : data.getStringExtra("error");
                if (error != null) {
                    callback.onError(new FacebookException(error));
                } else if (resultCode != Activity.RESULT_OK || data == null) {
                    callback.onCancel();
                } else if (data.getStringExtra("access_token") == null) {
                    callback.onError(new FacebookException("no access token in the login result"));
                } else {
                    callback.onSuccess(new LoginResult(new AccessToken(
                            data.getStringExtra("access_token"), data.getStringExtra("user_id"))));
                }
            }
        });
    }

    public void unregisterCallback(CallbackManager callbackManager) {
        callbackManager.unregisterCallback(REQUEST_CODE);
    }

    /** The stand-in keeps no session between logins, so there is nothing to clear. */
    public void logOut() {
    }

    public void logIn(Fragment fragment, Collection<String> permissions) {
        Intent intent = new Intent("com.facebook.LOGIN");
        intent.putExtra("app_id", FacebookSdk.getApplicationId());
        intent.putStringArrayListExtra("permissions", new ArrayList<>(permissions));
        fragment.startActivityForResult(intent, REQUEST_CODE);
    }
}
