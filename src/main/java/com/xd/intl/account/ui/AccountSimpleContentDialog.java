/*
 * Builds an alert dialog fragment that shows a title and body text with a left and a right button,
 * each labelled from strings given at creation. The static factory packs the four strings into the
 * fragment's arguments and keeps the click callback in a field. The base dialog then pulls the
 * content view, the two button events and the size values through the overridden hooks. Each
 * button dismisses the dialog first and then notifies the callback if one was given.
 */
package com.xd.intl.account.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.intl.common.utils.ActivityUtils;
import com.xd.intl.common.utils.Res;
import com.xd.intl.common.widget.AbstractAlertDialog;

public class AccountSimpleContentDialog extends AbstractAlertDialog {
    public static final String TAG = "AccountSimpleContentDialog";

    private static final String ACCOUNT_TITLE = "ACCOUNT_TITLE";
    private static final String ACCOUNT_CONTENT = "ACCOUNT_CONTENT";
    private static final String ACCOUNT_NEGATIVE = "ACCOUNT_NEGATIVE";
    private static final String ACCOUNT_POSITIVE = "ACCOUNT_POSITIVE";

    @Override
    public View getContentView() {
        Activity activity = getActivity();
        // When the host activity is gone there is nothing to inflate into, so null is returned in
        // place of a view.
        if (ActivityUtils.isActivityNotAlive(activity)) {
            return null;
        }
        View view = LayoutInflater.from(activity).inflate(Res.getLayoutId(activity, "tds_tv_alert_unattach_content"), null, false);
        LinearLayout.LayoutParams llp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The content area is pinned to 132 dp tall, overriding the wrap-content height set just
        // above.
        llp.height =  Res.dip2px(activity, 132.0F);
        view.setLayoutParams(llp);
        TextView tvTitle = view.findViewById(Res.getViewId(activity, "tv_alert_un_attach_title"));
        // Title and content are read back from the arguments under the same keys the factory wrote
        // them with.
        tvTitle.setText(getArguments().getString(ACCOUNT_TITLE));
        TextView tvContent = view.findViewById(Res.getViewId(activity, "tv_alert_un_attach_content"));
        tvContent.setText(getArguments().getString(ACCOUNT_CONTENT));
        return view;
    }

    @Override
    public Event leftEvent() {
        // The left button takes the negative label; it closes the dialog before reporting the
        // click, so the callback runs after dismissal.
        return new Event(getArguments().getString(ACCOUNT_NEGATIVE), v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onLeftClick();
            }
        });
    }

    @Override
    public Event rightEvent() {
        // The right button mirrors the left one but uses the positive label and reports through
        // onRightClick.
        return new Event(getArguments().getString(ACCOUNT_POSITIVE), v -> {
            dismiss();
            if (mCallback != null) {
                mCallback.onRightClick();
            }
        });
    }

    public static AccountSimpleContentDialog newInstance(String title, String content, String negative, String positive, AlertClickCallback callback) {
        // 将title标题传进bundle中并传进fragment
        Bundle bundle = new Bundle();
        bundle.putString(ACCOUNT_TITLE, title);
        bundle.putString(ACCOUNT_CONTENT, content);
        bundle.putString(ACCOUNT_NEGATIVE, negative);
        bundle.putString(ACCOUNT_POSITIVE, positive);
        AccountSimpleContentDialog fragment = new AccountSimpleContentDialog();
        fragment.setArguments(bundle);
        // The callback is held only in this field, not in the arguments bundle.
        fragment.mCallback = callback;
        return fragment;
    }

    private AlertClickCallback mCallback;

    @Override
    public int[] getLayoutParams() {
        int[] layoutParams = new int[2];
        Activity activity = getActivity();
        if (ActivityUtils.isActivityNotAlive(activity)) {
            // With no live activity the array keeps its default zeros in both entries.
            return layoutParams;
        }
        // The two entries are 300 dp and 200 dp converted to pixels for the current screen
        // density.
        layoutParams[0] = Res.dip2px(activity, 300.0F);
        layoutParams[1] = Res.dip2px(activity, 200.0F);
        return layoutParams;
    }
}
