/*
 * Keeps the detail activity in step with its pager: on each page selection it records the
 * position, makes the pass at that index current and then refreshes the views, so refreshViews
 * sees the new pass.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.data.Pass;

import miui.view.ViewPager;

class PassPageChangeListener implements ViewPager.OnPageChangeListener {
    final MyPassDetailActivity activity;

    PassPageChangeListener(MyPassDetailActivity myPassDetailActivity) {
        this.activity = myPassDetailActivity;
    }

    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    public void onPageSelected(int position) {
        this.activity.mCurrentPosition = position;
        this.activity.setCurrentPass((Pass) this.activity.passList.get(this.activity.mCurrentPosition));
        this.activity.refreshViews();
    }

    public void onPageScrollStateChanged(int arg0) {
    }
}
