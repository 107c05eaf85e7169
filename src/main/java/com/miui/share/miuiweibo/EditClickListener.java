package com.miui.share.miuiweibo;

import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.miui.share.R;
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
        // Without a network only a toast is shown, and the screen stays open with the typed text.
        if (!ShareUtils.isNetworkAvailable(context)) {
            ShareUtils.showToast(context, shareActivity.getString(R.string.toast_share_failed_no_network_connected), 0);
        } else {
            String appendText = extras.getString("com.miui.share.extra.server_share_append_text");
            String endNote = shareActivity.getInputText() + appendText;
            // The edit screen's intent holds the copied share extras. The screen closes without
            // waiting for the server's answer.
            ServerShare.shareAsync(context, endNote, shareActivity.getIntent());
            shareActivity.finish();
        }
    }
}
