/*
 * Click action that starts one specific activity, named by packageName and className, from the
 * stored context, with a share intent rebuilt on every click from the stored shareIntent through
 * ShareUtils.createShareIntent.
 */
package com.miui.share;

import android.content.Context;
import android.content.Intent;
import android.view.View;

final class OpenShareClickListener implements View.OnClickListener {

    final Intent shareIntent;
    final String packageName;
    final String className;
    final Context context;

    OpenShareClickListener(Intent shareIntent, String packageName, String className, Context context) {
        this.shareIntent = shareIntent;
        this.packageName = packageName;
        this.className = className;
        this.context = context;
    }

    @Override
    public void onClick(View v) {
        Intent intent = ShareUtils.createShareIntent(shareIntent);
        ShareUtils.startShareActivity(intent, packageName, className, context);
    }
}
