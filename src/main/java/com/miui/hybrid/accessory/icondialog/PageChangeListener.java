/*
 * Redraws the dots on each page selection, reusing the indicator's current dot count so only the
 * selected dot moves; scroll progress and scroll-state changes are ignored.
 */
package com.miui.hybrid.accessory.icondialog;

import miui.view.ViewPager;

/**
 * Moves the selected page dot along with the pager.
 */
class PageChangeListener implements ViewPager.OnPageChangeListener {

    final IconDialogActivity activity;

    PageChangeListener(IconDialogActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        activity.indicator.setIndicators(activity.indicator.getCount(), position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
