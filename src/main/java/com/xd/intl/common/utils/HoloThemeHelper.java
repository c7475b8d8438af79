/*
 * Hides the platform title divider of a dialog, finding it by resource name at run time.
 */
package com.xd.intl.common.utils;

import android.app.Dialog;
import android.view.View;

public class HoloThemeHelper {

    /**
     * Holo dialogs draw a blue divider under the title area; it is hidden when the dialog has one.
     */
    public static void fixHoloDialogBlueLine(Dialog dialog) {
        // The full name needs no type or package arguments; 0 means the platform has no such id.
        int dividerId = dialog.getContext().getResources().getIdentifier("android:id/titleDivider", null, null);
        if (dividerId == 0) {
            return;
        }
        View divider = dialog.findViewById(dividerId);
        if (divider != null) {
            divider.setVisibility(View.GONE);
        }
    }
}
