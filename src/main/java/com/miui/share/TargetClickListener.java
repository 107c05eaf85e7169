/*
 * Chooser item action for one channel: each click passes the stored intent to the channel's share.
 * The reference is fixed when the item is built, so later setShareIntent calls do not swap it out.
 */
package com.miui.share;

import android.content.Intent;
import android.view.View;

class TargetClickListener implements View.OnClickListener {

    final ShareManager shareManager;

    final ShareChannel target;

    final Intent shareIntent;

    TargetClickListener(ShareManager shareManager, ShareChannel target, Intent shareIntent) {
        this.shareManager = shareManager;
        this.target = target;
        this.shareIntent = shareIntent;
    }

    @Override
    public void onClick(View v) {
        target.share(shareIntent);
    }
}
