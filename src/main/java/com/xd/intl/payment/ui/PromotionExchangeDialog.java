/*
 * Two-button confirm dialog for a promotion exchange, built on AbstractAlertDialog. newInstance
 * stores the title, content and button labels in the fragment arguments and keeps the click
 * callback in a field. The base class then asks getContentView for the body, leftEvent and
 * rightEvent for the buttons, and getLayoutParams for the size. Either button reports to the
 * callback, if one is set, and then dismisses the dialog.
 */
package com.xd.intl.payment.ui;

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

public class PromotionExchangeDialog extends AbstractAlertDialog {
    public final static String TAG = "PromotionExchangeDialog";
    private final static String CONFIRM_TITLE = "CONFIRM_TITLE";
    private final static String CONFIRM_CONTENT = "CONFIRM_CONTENT";
    private final static String CONFIRM_NEGATIVE = "CONFIRM_NEGATIVE";
    private final static String CONFIRM_POSITIVE = "CONFIRM_POSITIVE";
    private final static String CONFIRM = "CONFIRM";
    /**
     * Kept only in memory, not in the arguments Bundle, so a dialog the system recreates through
     * the no-argument constructor has a null callback, and its buttons only dismiss it.
     */
    private AlertClickCallback mCallback;

    public static PromotionExchangeDialog newInstance(String title,String content,String negativeText,String positiveText,String confirm,AlertClickCallback callback){
        PromotionExchangeDialog dialog = new PromotionExchangeDialog();
        dialog.mCallback = callback;
        Bundle arg = new Bundle();
        arg.putString(CONFIRM_TITLE, title);
        arg.putString(CONFIRM_CONTENT, content);
        arg.putString(CONFIRM_NEGATIVE, negativeText);
        arg.putString(CONFIRM_POSITIVE, positiveText);
        arg.putString(CONFIRM, confirm);
        dialog.setArguments(arg);
        return dialog;
    }

    @Override
    public View getContentView() {

        Activity activity = getActivity();

        // Without a live activity there is no context to inflate or size views with, so no view is
        // built.
        if (ActivityUtils.isActivityNotAlive(activity)) return null;

        Bundle arguments = getArguments();

        // Missing arguments mean the dialog was not created through newInstance; it dismisses
        // itself instead of showing empty text.
        if (arguments == null) {
            dismiss();
            return null;
        }

        //content 高度固定
        View contentView = LayoutInflater.from(activity).inflate(Res.getLayoutId(activity, "tds_promotion_exchange_content"), null, false);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Replaces the WRAP_CONTENT height given above with 132 dp in pixels, e.g. 396 px at 3x
        // density, which fits inside the 200 dp dialog height from getLayoutParams.
        layoutParams.height = Res.dip2px(activity,132);

        contentView.setLayoutParams(layoutParams);

        TextView title = contentView.findViewById(Res.getViewId(activity, "tv_alert_confirm_title"));
        title.setText(arguments.getString(CONFIRM_TITLE));

        TextView content = contentView.findViewById(Res.getViewId(activity, "tv_alert_confirm_content"));
        content.setText(arguments.getString(CONFIRM_CONTENT));

        return contentView;
    }

    @Override
    public Event leftEvent() {
        // The label is the negative text from newInstance; the callback runs first and dismiss()
        // runs after it.
        return new Event(getArguments().getString(CONFIRM_NEGATIVE), view -> {

            if (mCallback != null) {
                mCallback.onLeftClick();
            }

            dismiss();
        });
    }

    @Override
    public Event rightEvent() {
        return new Event(getArguments().getString(CONFIRM_POSITIVE), view -> {
            if (mCallback != null) {
                mCallback.onRightClick();
            }
            dismiss();
        });
    }

    @Override
    public int[] getLayoutParams() {

        Activity activity = getActivity();

        // Holds 300 dp and 200 dp converted to pixels, e.g. 900 and 600 at 3x density; with no
        // live activity both entries stay 0.
        int[] layoutParams = new int[2];

        if (ActivityUtils.isActivityNotAlive(activity)) return layoutParams;

        layoutParams[0] = Res.dip2px(activity,300);
        layoutParams[1] = Res.dip2px(activity,200);

        return layoutParams;
    }
}
