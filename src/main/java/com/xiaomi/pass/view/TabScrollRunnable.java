/*
 * Scrolls the indicator so a tab is centered horizontally, then clears the owner's reference to
 * this task.
 */
package com.xiaomi.pass.view;

import android.view.View;

class TabScrollRunnable implements Runnable {
    final ViewPagerIndicator owner;
    final View tabView;

    TabScrollRunnable(final ViewPagerIndicator owner, final View tabView) {
        this.owner = owner;
        this.tabView = tabView;
    }

    @Override
    public void run() {
        // Left 300, owner width 400 and tab width 100 give 300 - 150 = 150.
        final int scrollX = tabView.getLeft() - (owner.getWidth() - tabView.getWidth()) / 2;
        owner.smoothScrollTo(scrollX, 0);
        owner.mTabSelector = null;
    }
}
