/*
 * Stand-in for Google sign-in's entry point.
 * GoogleSignInClient.getSignInIntent() is an Intent with action
 * "com.google.android.gms.auth.GOOGLE_SIGN_IN" and extra "server_client_id" (the id passed to
 * requestIdToken); the caller starts it for result. getSignedInAccountFromIntent reads the result
 * data handed back: an "error" extra -> a failed Task with that message (a message starting
 * "12501" is Google's cancel code); an "id_token" extra -> a successful Task with an account
 * carrying that token; no data or neither extra -> a canceled Task.
 */
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.tasks.Task;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(options);
    }

    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        if (data != null && data.getStringExtra("error") != null) {
            // A plain Exception carrying the message; Google's real call fails with an
            // ApiException carrying a status code.
            return new Task<>(null, new Exception(data.getStringExtra("error")), false);
        }
        if (data != null && data.getStringExtra("id_token") != null) {
            return new Task<>(new GoogleSignInAccount(data.getStringExtra("id_token")), null, false);
        }
        return new Task<>(null, null, true);
    }
}
