/*
 * Splits a flat icon list into pages of at most three, keeping the original order; for example 7
 * icons give pages of 3, 3 and 1, and an empty list gives no pages.
 */
package com.miui.hybrid.accessory.icondialog.pager;

import com.miui.hybrid.accessory.sdk.icondialog.IconData;

import java.util.ArrayList;
import java.util.List;

/**
 * The icons of one dialog page.
 */
public class IconDataItems extends ArrayList<IconData> {

    static final int ITEMS_PER_PAGE = 3;

    public static List<IconDataItems> buildPages(List<IconData> iconDataList) {
        List<IconDataItems> pages = new ArrayList<IconDataItems>();
        for (int i = 0; i < iconDataList.size(); i += ITEMS_PER_PAGE) {
            IconDataItems page = new IconDataItems();
            page.addAll(iconDataList.subList(i, Math.min(i + ITEMS_PER_PAGE, iconDataList.size())));
            pages.add(page);
        }
        return pages;
    }
}
