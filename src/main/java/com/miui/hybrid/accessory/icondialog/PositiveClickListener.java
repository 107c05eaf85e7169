/*
 * Forwards the dialog's add-button click to the activity's onAcceptClicked, ignoring which dialog
 * and button fired it.
 */
package com.miui.hybrid.accessory.icondialog;

import android.content.DialogInterface;

/**
 * "Add" button of the icon dialog.
 */
class PositiveClickListener implements DialogInterface.OnClickListener {

    final IconDialogActivity activity;

    PositiveClickListener(IconDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onAcceptClicked();
    }
}
