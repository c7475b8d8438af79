/*
 * Picks the ISignInTask for a login type and wraps the caller's stub so that every final result
 * first removes the host fragment. It then attaches the fragment synchronously and starts the
 * task. Removal destroys the fragment, and its onDestroy releases the task, so results arriving
 * later are dropped by the null checks. Types with no task here fail at once through the caller's
 * stub.
 */
package com.xd.intl.account.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;

import com.xd.intl.account.callback.AuthorizationSaveThirdTokenStub;
import com.xd.intl.account.entity.LoginEntryType;
import com.xd.intl.account.entity.SignInToken;
import com.xd.intl.account.impl.FacebookSignInImpl;
import com.xd.intl.account.impl.GoogleSignImpl;
import com.xd.intl.account.impl.GuestSignInImpl;
import com.xd.intl.account.impl.TwitterSignInImpl;

/**
 * Runs one third-party authorization. A headless fragment is added to the activity (or to the
 * fragment's children) so the platform's activity results reach the sign-in task; the fragment is
 * removed, and the task released, once the task has reported.
 */
public class AuthorizationTask {
    private static final String TAG = "AuthorizationTask";

    private final FragmentManager mFragmentManager;

    /**
     * With an Activity the host fragment goes to the activity's manager; with a Fragment it goes
     * to that fragment's child manager, so it lives and dies with that fragment.
     */
    public AuthorizationTask(Activity activity) {
        mFragmentManager = activity.getFragmentManager();
    }

    public AuthorizationTask(Fragment fragment) {
        mFragmentManager = fragment.getChildFragmentManager();
    }

    public void signIn(LoginEntryType type, final AuthorizationSaveThirdTokenStub callback) {
        // A new host for each call, so every sign-in gets its own fragment and task.
        final AuthorizationFragment fragment = new AuthorizationFragment();
        // Forwards without saving anything itself: saving is the caller's stub's choice.
        AuthorizationSaveThirdTokenStub finishing = new AuthorizationSaveThirdTokenStub() {
            @Override
            public void signInStart() {
                callback.signInStart();
            }

            @Override
            public void signInSuccess(LoginEntryType entryType, SignInToken token) {
                // Removes the host before forwarding, so the fragment is gone, and the task is
                // released on destroy, whatever the caller does next.
                fragment.finish();
                callback.signInSuccess(entryType, token);
            }

            @Override
            public void signInFailed(LoginEntryType entryType, String errorMessage) {
                fragment.finish();
                callback.signInFailed(entryType, errorMessage);
            }

            @Override
            public void signInCancel(LoginEntryType entryType) {
                fragment.finish();
                callback.signInCancel(entryType);
            }
        };
        switch (type) {
            case GUEST:
                fragment.mTask = new GuestSignInImpl(finishing);
                break;
            case GOOGLE:
                fragment.mTask = new GoogleSignImpl(fragment, finishing);
                break;
            case FACEBOOK:
                fragment.mTask = new FacebookSignInImpl(fragment, finishing);
                break;
            case TWITTER:
                fragment.mTask = new TwitterSignInImpl(fragment, finishing);
                break;
            // APPLE and DEFAULT land here: no fragment is added and signInStart is never sent. For
            // example, APPLE fails with "unsupported login type: Apple".
            default:
                callback.signInFailed(type, "unsupported login type: " + type.getName());
                return;
        }
        // Attached at once, so the task can start activities from it.
        mFragmentManager.beginTransaction().add(fragment, TAG).commitAllowingStateLoss();
        // Runs the add now, so the fragment is attached and getActivity is set before login starts
        // an activity from it.
        mFragmentManager.executePendingTransactions();
        fragment.mTask.login();
    }

    /**
     * Headless host of a sign-in task.
     */
    public static class AuthorizationFragment extends Fragment {
        ISignInTask mTask;

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            super.onActivityResult(requestCode, resultCode, data);
            // Null once onDestroy has released the task.
            if (mTask != null) {
                mTask.onActivityResult(requestCode, resultCode, data);
            }
        }

        @Override
        public void onDestroy() {
            super.onDestroy();
            if (mTask != null) {
                mTask.release();
                mTask = null;
            }
        }

        void finish() {
            // Skips removal if the fragment is already gone, for example on a second result after
            // the first one removed it; allowing state loss lets the removal go through after the
            // activity has saved its state.
            if (isAdded()) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
        }
    }
}
