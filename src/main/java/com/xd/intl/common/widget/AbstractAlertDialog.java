/*
 * Subclasses supply the content view, the two buttons' events and the window size. onCreateView
 * inflates the shared alert layout, puts the content first and binds the buttons. onStart runs
 * once the dialog exists and sizes its window. The inherited base lets showing and dismissing work
 * after the host's state is saved.
 */
package com.xd.intl.common.widget;

import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.xd.intl.common.R;

/**
 * A two-button alert: the subclass's content view above a left (negative) and a right (positive)
 * button, in a window of the size getLayoutParams gives.
 */
public abstract class AbstractAlertDialog extends SafeDialogFragment {

    /**
     * Null leaves the content area empty.
     */
    public abstract View getContentView();

    /**
     * Must not return null, because bindButton reads its text and listener directly.
     */
    public abstract Event leftEvent();

    public abstract Event rightEvent();

    /**
     * {width, height} in pixels; a value of 0 or less keeps the window's own size.
     */
    public abstract int[] getLayoutParams();

    /**
     * A button's text and what a click on it does.
     */
    public static class Event {
        public final String text;
        public final View.OnClickListener listener;

        public Event(String text, View.OnClickListener listener) {
            this.text = text;
            this.listener = listener;
        }
    }

    public interface AlertClickCallback {
        void onRightClick();

        void onLeftClick();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = (LinearLayout) inflater.inflate(R.layout.tds_alert_dialog, container, false);
        View contentView = getContentView();
        if (contentView != null) {
            // Index 0 puts the content before the layout's existing children.
            root.addView(contentView, 0);
        }
        bindButton((TextView) root.findViewById(R.id.tv_alert_left), leftEvent());
        bindButton((TextView) root.findViewById(R.id.tv_alert_right), rightEvent());
        return root;
    }

    private void bindButton(TextView button, Event event) {
        button.setText(event.text);
        // A null listener leaves the button with no click action.
        button.setOnClickListener(event.listener);
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        if (dialog == null || dialog.getWindow() == null) {
            return;
        }
        // No platform background: its insets would take the button row's room in the given size.
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Must hold at least two values, or the index reads below throw.
        int[] size = getLayoutParams();
        WindowManager.LayoutParams attributes = dialog.getWindow().getAttributes();
        // {800, 0}, for example, sets the width to 800 px and keeps the height.
        if (size[0] > 0) {
            attributes.width = size[0];
        }
        if (size[1] > 0) {
            attributes.height = size[1];
        }
        // Writing the attributes back is what applies the new size to the window.
        dialog.getWindow().setAttributes(attributes);
    }
}
