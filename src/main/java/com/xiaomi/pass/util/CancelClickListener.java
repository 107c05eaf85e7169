package com.xiaomi.pass.util;

import android.content.DialogInterface;

/**
 * Runs the given action, if any, when the dialog button is clicked.
 */
class CancelClickListener implements DialogInterface.OnClickListener {
    private final Runnable action;

    CancelClickListener(Runnable action) {
        this.action = action;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (action != null) {
            action.run();
        }
    }
}
