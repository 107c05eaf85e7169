/*
 * Tab tap handler that moves the owner's pager to the tapped tab's index.
 */
package com.xiaomi.pass.view;

import android.view.View;

class TabClickListener implements View.OnClickListener {
    final ViewPagerIndicator owner;

    TabClickListener(final ViewPagerIndicator owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(View v) {
        TabView tabView = (TabView) v;
        // Read before switching, so a tap on the already-current tab can be detected and reported
        // to the listener.
        final int oldIndex = owner.viewPager.getCurrentItem();
        final int newIndex = tabView.getIndex();
        owner.viewPager.setCurrentItem(newIndex);
        if ((oldIndex == newIndex) && (owner.tabSelectedListener != null)) {
            owner.tabSelectedListener.onTabSelected(newIndex);
        }
    }
}
