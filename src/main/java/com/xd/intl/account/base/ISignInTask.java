/*
 * AuthorizationTask calls login once the host fragment is attached, forwards that fragment's
 * activity results, and calls release from the fragment's onDestroy.
 */
package com.xd.intl.account.base;

import android.content.Intent;

/**
 * One third-party authorization: login starts it, activity results of the host fragment are
 * handed to onActivityResult, release frees what it holds once it is over.
 */
public interface ISignInTask {
    void login();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void release();
}
