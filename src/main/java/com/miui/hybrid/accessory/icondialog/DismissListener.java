package com.miui.hybrid.accessory.icondialog;

import android.content.DialogInterface;

/**
 * The dialog is the whole screen: closing it finishes the activity.
 */
class DismissListener implements DialogInterface.OnDismissListener {

    final IconDialogActivity activity;

    DismissListener(IconDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        activity.finish();
    }
}
