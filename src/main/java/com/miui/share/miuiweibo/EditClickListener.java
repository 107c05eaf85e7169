/*
 * Handles the confirm tap on the Weibo edit screen. With no network it only shows a failure toast
 * and leaves the screen open. Otherwise it adds the append-text extra to the typed text, starts
 * the background server share with the activity's own intent, and closes the screen.
 */
package com.miui.share.miuiweibo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.miui.share.R;
import com.miui.share.ShareExtras;
import com.miui.share.ShareUtils;

class EditClickListener implements View.OnClickListener {
    final WeiboShareEditActivity shareActivity;
    final Context context;
    final Bundle extras;

    EditClickListener(WeiboShareEditActivity activity, Context context, Bundle bundle) {
        this.shareActivity = activity;
        this.context = context;
        this.extras = bundle;
    }

    @Override
    public void onClick(View v) {
        if (!ShareUtils.isNetworkAvailable(context)) {
            ShareUtils.showToast(context, shareActivity.getString(R.string.toast_share_failed_no_network_connected), Toast.LENGTH_SHORT);
        } else {
            String appendText = extras.getString(ShareExtras.EXTRA_SERVER_SHARE_APPEND_TEXT);
            String comment = shareActivity.getInputText() + appendText;
            ServerShare.shareAsync(context, comment, shareActivity.getIntent());
            // finish runs right after the share task starts, so the task reports any success with
            // its own toast after the screen is gone.
            shareActivity.finish();
        }
    }
}
