/*
 * onViewCreated wires the close button, title, delegate and error view, then starts the load. The
 * shared TDSToastManager spinner is shown with each load and closed by the delegate when the page
 * finishes or fails. onStart stretches the window to fill the screen.
 */
package com.xd.intl.common.widget;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.intl.common.R;
import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.Res;

/**
 * A dialog showing a web page under a title, with a close button. The title and url come from the
 * arguments "argument_title" and "argument_url". When the page fails, an error view offers a
 * reload.
 */
public class WebViewDialogFragment extends SafeDialogFragment {
    public static final String TAG = "WebViewDialogFragment";
    protected static final String ARGUMENT_TITLE = "argument_title";
    protected static final String ARGUMENT_URL = "argument_url";

    protected TDSWebView containerWebView;
    protected LinearLayout netErrorView;
    protected TextView netErrorTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.tds_dialog_web_view, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        view.findViewById(R.id.iv_close).setOnClickListener(v -> dismiss());
        // Looked up before the check below, so subclasses find these fields assigned even when
        // loading is skipped.
        containerWebView = view.findViewById(R.id.containerWebView);
        netErrorView = view.findViewById(R.id.netErrorView);
        netErrorTextView = view.findViewById(R.id.netErrorTextView);

        Activity activity = getActivity();
        Bundle arguments = getArguments();
        // Without a live activity or arguments, the dialog keeps its layout's defaults and loads
        // nothing.
        if (ActivityUtils.isActivityNotAlive(activity) || arguments == null) {
            return;
        }
        ((TextView) view.findViewById(R.id.titleTextView)).setText(arguments.getString(ARGUMENT_TITLE, ""));

        containerWebView.setWebViewClientDelegate(new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // Every url, including links the page opens, loads inside this dialog.
                return false;
            }

            @Override
            public void showErrorView() {
                // Closes the spinner before showing the error view, so the user does not wait for
                // the timeout.
                TDSToastManager.instance().dismiss();
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss();
            }

            @Override
            public void onReceivedTitle(String title) {
            }
        });

        netErrorTextView.setText(Res.getStringValue(activity, "tds_network_error_retry"));
        // Hidden until the first failure.
        netErrorView.setVisibility(View.GONE);
        netErrorView.setOnClickListener(v -> {
            // A tap hides the error view and loads the same argument url again, with a new
            // spinner.
            netErrorView.setVisibility(View.GONE);
            loadUrl(activity, arguments.getString(ARGUMENT_URL, ""));
        });
        loadUrl(activity, arguments.getString(ARGUMENT_URL, ""));
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog != null && dialog.getWindow() != null) {
            // Fills the screen in both directions, whatever size the layout asks for.
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
    }

    private void loadUrl(Activity activity, String url) {
        // An empty url loads nothing and shows no spinner, so nothing waits on a callback.
        if (!TextUtils.isEmpty(url)) {
            containerWebView.loadUrl(url);
            TDSToastManager.instance().showLoading(activity);
        }
    }
}
