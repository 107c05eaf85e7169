/*
 * Forwards the dialog's cancel-button click to the activity's onRejectClicked, ignoring which
 * dialog and button fired it.
 */
package com.miui.hybrid.accessory.icondialog;

import android.content.DialogInterface;

/**
 * "Cancel" button of the icon dialog.
 */
class NegativeClickListener implements DialogInterface.OnClickListener {

    final IconDialogActivity activity;

    NegativeClickListener(IconDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        activity.onRejectClicked();
    }
}
