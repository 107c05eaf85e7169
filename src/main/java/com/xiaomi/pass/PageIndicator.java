/*
 * Marker type: a page indicator is a ViewPager page-change listener.
 */
package com.xiaomi.pass;

import miui.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
}
