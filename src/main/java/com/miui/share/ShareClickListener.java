/*
 * Click handler that ignores which view was clicked and asks the shared manager to open the system
 * chooser with the stored context.
 */
package com.miui.share;

import android.content.Context;
import android.view.View;

class ShareClickListener implements View.OnClickListener {
    final ShareManager manager;
    final Context context;

    ShareClickListener(ShareManager manager, Context context) {
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onClick(View view) {
        manager.launchSystemChooser(this.context);
    }
}
