/*
 * Page-change listener that also drives a ViewPager: attach one, optionally at a start page,
 * change pages, take another listener, and refresh.
 */
package com.xiaomi.pass;

import miui.view.ViewPager;

public interface PagerPageListener extends ViewPager.OnPageChangeListener {
    public void setViewPager(ViewPager viewPager);
    public void setViewPager(ViewPager viewPager, int initialPosition);
    public void setCurrentItem(int position);
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener pageChangeListener);
    public void notifyDataSetChanged();
}
