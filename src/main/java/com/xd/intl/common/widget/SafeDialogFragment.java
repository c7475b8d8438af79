/*
 * Overrides show and dismiss to commit without the state check, and fixes the window style before
 * any dialog is made.
 */
package com.xd.intl.common.widget;

import android.app.DialogFragment;
import android.app.FragmentManager;
import android.os.Bundle;

/**
 * Base of the SDK's dialogs. Showing and dismissing allow state loss, so calling them after the
 * host activity saved its state does not throw. The dialogs draw their own titles, so the window
 * has none.
 */
public class SafeDialogFragment extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run in onCreate, before the fragment builds its dialog; theme 0 keeps the default
        // theme.
        setStyle(STYLE_NO_TITLE, 0);
    }

    @Override
    public void show(FragmentManager manager, String tag) {
        manager.beginTransaction().add(this, tag).commitAllowingStateLoss();
    }

    @Override
    public void dismiss() {
        dismissAllowingStateLoss();
    }
}
