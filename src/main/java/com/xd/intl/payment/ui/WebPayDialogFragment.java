/*
 * Shows a web payment page in a dialog and reports success through WebPayCallback. newInstance
 * puts the title and URL in the arguments and onCreateView inflates the layout. initView wires the
 * close button, error view and WebView delegate, then loads the URL behind a loading toast that
 * the delegate hides on completion or error. onViewCreated sets the delegate again after initView
 * has run, with the same loading and error handling plus URL rules: a URL containing #success
 * closes the dialog and calls paySuccess, and non-HTTP URLs go to other apps through an
 * ACTION_VIEW intent.
 */
package com.xd.intl.payment.ui;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.utils.TDSLogger;
import com.xd.intl.common.widget.TDSToastManager;
import com.xd.intl.common.widget.TDSWebView;
import com.xd.intl.common.widget.WebViewDialogFragment;
import com.xd.intl.payment.R;

public class WebPayDialogFragment extends WebViewDialogFragment {

    public static final String TAG = "WebPayDialogFragment";

    private static final int TIME_OUT = 30000;

    /**
     * Optional; if it is never set, a #success URL still closes the dialog but nothing is
     * notified.
     */
    private WebPayCallback webPayCallback;

    private ImageView ivClose;

    public void setWebPayCallback(WebPayCallback webPayCallback) {
        this.webPayCallback = webPayCallback;
    }

    public static WebPayDialogFragment newInstance(String title, String url) {
        Bundle arg = new Bundle();
        WebPayDialogFragment dialog = new WebPayDialogFragment();
        // The Bundle is filled after setArguments, which works because the fragment keeps the same
        // Bundle object. Empty values are left out, so loadWebView later reads its "" default and
        // loads nothing.
        dialog.setArguments(arg);

        if (!TextUtils.isEmpty(title)) {
            arg.putString(ARGUMENT_TITLE, title);
        }
        if (!TextUtils.isEmpty(url)) {
            arg.putString(ARGUMENT_URL, url);
        }

        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.xdg_dialog_web_pay, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        initView(view);
        containerWebView.setWebViewClientDelegate(new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public void onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss();
            }

            @Override
            public void showErrorView() {
                TDSToastManager.instance().dismiss();
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                // url 带有 #success 表示支付完成
                if (url.contains("#success")) {
                    // dismiss() runs before paySuccess(), and the method then falls through to
                    // return false, leaving the #success URL to the WebView.
                    dismiss();
                    if (webPayCallback != null) {
                        webPayCallback.paySuccess();
                    }
                } else if (!url.startsWith("http://") && !url.startsWith("https://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        TDSLogger.e(e.getMessage());
                        return true;
                    }
                }
                // Plain http and https URLs without #success return false and load inside the
                // WebView.
                return false;
            }
        });
    }

    private void initView(View view) {

        ivClose = (ImageView) view.findViewById(R.id.iv_close);
        // dismissAllowingStateLoss lets the close button work even after the host activity has
        // saved its state.
        ivClose.setOnClickListener(v -> {
            dismissAllowingStateLoss();
        });

        netErrorView = (LinearLayout) view.findViewById(R.id.netErrorView);
        netErrorTextView = (TextView) view.findViewById(R.id.netErrorTextView);
        containerWebView = (TDSWebView) view.findViewById(R.id.containerWebView);

        Activity activity = getActivity();

        // With no live activity the method stops here, so the page is not loaded and the error
        // view text and retry handler stay unset.
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }

        containerWebView.setWebViewClientDelegate(new TDSWebView.TDSWebViewClientDelegate() {
            @Override
            public void onPageLoadingCompleted() {
                TDSToastManager.instance().dismiss();
            }

            @Override
            public void showErrorView() {
                TDSToastManager.instance().dismiss();
                netErrorView.setVisibility(View.VISIBLE);
            }

            @Override
            public void onReceivedTitle(String title) {
            }

            @Override
            public boolean shouldOverrideUrlLoading(String url) {
                return false;
            }
        });

        loadWebView();

        netErrorTextView.setText(Res.getStringValue(activity, "tds_network_error_retry"));
        netErrorView.setVisibility(View.GONE);
        // Tapping the error view retries: it reloads the URL with a new loading toast and hides
        // itself until the next error.
        netErrorView.setOnClickListener((View v) -> {
            loadWebView();
            netErrorView.setVisibility(View.GONE);
        });
    }

    private void loadWebView() {
        Activity activity = getActivity();

        // Called from initView and from each retry tap; every call reads the URL again from the
        // arguments and does nothing if it is missing or empty.
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return;
        }
        Bundle bundle = getArguments();
        if (bundle != null) {
            String url = bundle.getString(ARGUMENT_URL, "");
            if (!TextUtils.isEmpty(url)) {
                containerWebView.loadUrl(url);
                // The loading toast appears only when a URL is actually loaded, and the delegate
                // dismisses it on completion or error.
                TDSToastManager.instance().showLoading(activity, TIME_OUT);
            }
        }
    }

    /**
     * Fires only on the #success navigation; there is no failure or cancel notification.
     */
    public interface WebPayCallback {
        void paySuccess();
    }

}
