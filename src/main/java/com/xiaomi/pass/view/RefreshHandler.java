/*
 * Keeps the pull-down list only through a weak reference and forwards SCROLL_MESSAGE to it. Any
 * other message, or a list that is already gone, does nothing.
 */
package com.xiaomi.pass.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

/**
 * Runs one frame of the pull-down header's retraction per SCROLL_MESSAGE.
 */
class RefreshHandler extends Handler {
    private WeakReference<PullDownRefreshListViewN> listRef;

    public RefreshHandler(PullDownRefreshListViewN list) {
        this.listRef = new WeakReference<PullDownRefreshListViewN>(list);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        // This is null once the list has been garbage-collected, so pending messages never keep
        // the list alive.
        PullDownRefreshListViewN list = this.listRef.get();
        if (list != null && msg.what == PullDownRefreshListViewN.SCROLL_MESSAGE) {
            list.animateHeaderBack();
        }
    }
}
