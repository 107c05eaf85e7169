/*
 * Drives automatic paging: each message whose what is 0 slides the pager to its next item and then
 * calls scheduleNextScroll with the pager's interval.
 */
package com.xiaomi.pass.view;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

class AutoScrollHandler extends Handler {
    /**
     * Held weakly so queued messages do not keep the pager alive; once it is collected, messages
     * are ignored.
     */
    private WeakReference<AutoScrollViewPager> pagerRef;

    public AutoScrollHandler(AutoScrollViewPager pager) {
        this.pagerRef = new WeakReference<AutoScrollViewPager>(pager);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        switch (msg.what) {
            case 0:
                AutoScrollViewPager pager = this.pagerRef.get();
                if (pager != null) {
                    pager.slideToNextItem();
                    pager.scheduleNextScroll(pager.interval);
                }
                break;
        }
    }
}
