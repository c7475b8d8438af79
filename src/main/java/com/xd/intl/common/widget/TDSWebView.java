/*
 * Both constructors run init, which turns on JavaScript and DOM storage and installs one
 * WebViewClient and one WebChromeClient. Those clients read the delegate field on each event, so a
 * delegate set or replaced later still receives callbacks. Without a delegate every event is
 * ignored and all urls load in the view.
 */
package com.xd.intl.common.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A WebView that reports navigation, load errors, page completion and titles to a delegate.
 * Pages may use JavaScript and DOM storage.
 */
public class TDSWebView extends WebView {
    private TDSWebViewClientDelegate delegate;

    public interface TDSWebViewClientDelegate {
        /**
         * True when the delegate handled the url and the WebView must not load it.
         */
        boolean shouldOverrideUrlLoading(String url);

        /**
         * The main page failed to load.
         */
        void showErrorView();

        void onPageLoadingCompleted();

        void onReceivedTitle(String title);
    }

    public TDSWebView(Context context) {
        super(context);
        init();
    }

    public TDSWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Replaces any delegate set before; only the last one is told.
     */
    public void setWebViewClientDelegate(TDSWebViewClientDelegate delegate) {
        this.delegate = delegate;
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        // Setting another WebViewClient or WebChromeClient on this view would cut the delegate
        // off.
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // No delegate, or a delegate returning false, lets the WebView load the url
                // itself.
                return delegate != null && delegate.shouldOverrideUrlLoading(url);
            }

            // The framework calls this only for main-frame errors.
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // The description and failing url are not passed on; the delegate only learns that
                // the page failed.
                if (delegate != null) {
                    delegate.showErrorView();
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (delegate != null) {
                    delegate.onPageLoadingCompleted();
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (delegate != null) {
                    // The title is passed on as the WebView reports it, with no fallback for an
                    // empty one.
                    delegate.onReceivedTitle(title);
                }
            }
        });
    }
}
