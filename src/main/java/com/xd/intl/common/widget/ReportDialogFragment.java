/*
 * A WebViewDialogFragment whose factory packs the title and url into the arguments the parent
 * reads when its view is created.
 */
package com.xd.intl.common.widget;

import android.os.Bundle;

/**
 * The customer-service page in a web dialog.
 */
public class ReportDialogFragment extends WebViewDialogFragment {

    public static ReportDialogFragment newInstance(String title, String url) {
        Bundle arguments = new Bundle();
        arguments.putString(ARGUMENT_TITLE, title);
        arguments.putString(ARGUMENT_URL, url);
        ReportDialogFragment fragment = new ReportDialogFragment();
        // A null title shows as "", since the parent reads it with a default.
        fragment.setArguments(arguments);
        return fragment;
    }
}
