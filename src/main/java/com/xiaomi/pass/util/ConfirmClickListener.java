package com.xiaomi.pass.util;

import android.content.DialogInterface;

/**
 * Runs the given action, if any, when the dialog button is clicked.
 */
class ConfirmClickListener implements DialogInterface.OnClickListener {
    private final Runnable action;

    ConfirmClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }
}
