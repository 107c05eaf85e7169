/*
 * Linear layout for one tab that holds its index in the pager, which the click listener reads;
 * mIndex is assigned directly.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.widget.LinearLayout;

class TabView extends LinearLayout {
    public int mIndex;
    final ViewPagerIndicator owner;

    public int getIndex() {
        return mIndex;
    }

    public TabView(final ViewPagerIndicator owner, Context context) {
        super(context, null);
        this.owner = owner;
    }
}
