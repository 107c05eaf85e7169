/*
 * Pager adapter base that also supplies one indicator view per position.
 */
package com.xiaomi.pass;

import android.view.View;

import miui.view.PagerAdapter;

public abstract class IndicatorPagerAdapter extends PagerAdapter {
    public abstract View getIndicatorItemView(int position);
}
