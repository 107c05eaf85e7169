package com.miui.share;

import android.content.Context;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ShareManager dialog;
    final Context context;

    ShareClickListener(ShareManager dialog, Context context) {
        // Keeps the context given at construction and passes it to launchSystemChooser on every
        // click.
        this.dialog = dialog;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        dialog.launchSystemChooser(this.context);
    }
}
