/*
 * PagerAdapter base whose subclasses must also return the View shown at a page position.
 */
package com.xiaomi.pass;

import android.view.View;

import miui.view.PagerAdapter;

public abstract class PassPagerAdapter extends PagerAdapter {
    public abstract View getPageView(int position);
}
