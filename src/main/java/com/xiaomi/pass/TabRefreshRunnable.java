/*
 * Runnable that hides the badge on tab 2 of the host activity. It skips the call when the activity
 * is null or destroyed, so a run after the activity has ended does nothing.
 */
package com.xiaomi.pass;

class TabRefreshRunnable implements Runnable {
    final PassTabActivity activity;
    final PassWebFragment fragment;

    TabRefreshRunnable(PassWebFragment passWebFragment, PassTabActivity passTabActivity) {
        this.fragment = passWebFragment;
        this.activity = passTabActivity;
    }

    public void run() {
        if (this.activity != null && !this.activity.isDestroyed()) {
            this.activity.hideTabBadge(2);
        }
    }
}
