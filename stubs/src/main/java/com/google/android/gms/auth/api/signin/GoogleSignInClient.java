/*
 * Stand-in for the Google sign-in client: builds the sign-in Intent the caller starts for result.
 * See GoogleSignIn for the Intent and the result it reads.
 */
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

public final class GoogleSignInClient {
    private final GoogleSignInOptions options;

    GoogleSignInClient(GoogleSignInOptions options) {
        this.options = options;
    }

    /** The stand-in caches no account between sign-ins, so there is nothing to sign out. */
    public void signOut() {
    }

    public Intent getSignInIntent() {
        return new Intent("com.google.android.gms.auth.GOOGLE_SIGN_IN")
                .putExtra("server_client_id", options.serverClientId);
    }
}
