/*
 * Edit screen for a server-side Weibo share. It fills the input with the share-text extra, shows
 * the endnote as the subtitle, and sets EditClickListener on the confirm button, which sends the
 * edited text.
 */
package com.miui.share.miuiweibo;

import android.content.Intent;
import android.os.Bundle;

import com.miui.share.BaseShareEditActivity;
import com.miui.share.R;
import com.miui.share.ShareExtras;

public class WeiboShareEditActivity extends BaseShareEditActivity {
    private static final String TAG = "MiuiShare";

    public static final String EXTRA_ENDNOTE = "extra_endnote";

    @Override
    protected String getDefaultTitle() {
        return getString(R.string.title_weibo_edit);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Bundle bundle = intent.getExtras();

        // With no extras there is nothing to share, so the screen closes at once.
        if (bundle == null || bundle.isEmpty()) {
            finish();
        } else {
            setInputText(bundle.getString(ShareExtras.EXTRA_SERVER_SHARE_TEXT));
            setSubtitleText(bundle.getString(EXTRA_ENDNOTE));
            setConfirmListener(new EditClickListener(this, this, bundle));
        }
    }
}
