/*
 * When the pull-refresh animation ends, this starts a history reload with a
 * PassListRefreshCallback built on this listener.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.view.OnAnimationEndListener;

class HistoryRefreshListener implements OnAnimationEndListener {
    final HistoryPassActivity activity;

    HistoryRefreshListener(HistoryPassActivity historyPassActivity) {
        this.activity = historyPassActivity;
    }

    public void onAnimationEnd() {
        this.activity.loadHistory(new PassListRefreshCallback(this));
    }
}
