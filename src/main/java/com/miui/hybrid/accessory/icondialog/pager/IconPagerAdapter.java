/*
 * Builds each page on demand as a horizontal row of equal-width check boxes, one per icon,
 * labelled with the app name and topped by its bitmap when present. Each box carries its IconData
 * as tag, so toggling it writes straight back to that item's selected flag, which is how the
 * choice reaches whoever holds the list. release recycles every bitmap and empties the page list,
 * so neither the adapter nor those IconData bitmaps may be drawn afterwards.
 */
package com.miui.hybrid.accessory.icondialog.pager;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.miui.hybrid.accessory.icondialog.IconDialogActivity;
import com.miui.hybrid.accessory.sdk.icondialog.IconData;

import java.util.ArrayList;
import java.util.List;

import miui.view.PagerAdapter;

/**
 * One page per IconDataItems: a row of icons, each with a check box that tells whether it is installed.
 */
public class IconPagerAdapter extends PagerAdapter implements CompoundButton.OnCheckedChangeListener {

    private final IconDialogActivity activity;
    /**
     * Starts empty so getCount is 0 until setPages is called.
     */
    private List<IconDataItems> pages = new ArrayList<IconDataItems>();

    public IconPagerAdapter(IconDialogActivity activity) {
        this.activity = activity;
    }

    public void setPages(List<IconDataItems> pages) {
        this.pages = pages;
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page view itself is the key object returned from instantiateItem, so an identity
        // check is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        LinearLayout page = new LinearLayout(activity);
        for (IconData iconData : pages.get(position)) {
            CheckBox item = new CheckBox(activity);
            item.setText(iconData.appName);
            if (iconData.iconBitmap != null) {
                item.setCompoundDrawablesWithIntrinsicBounds(null,
                        new BitmapDrawable(activity.getResources(), iconData.iconBitmap), null, null);
            }
            item.setChecked(iconData.selected);
            item.setTag(iconData);
            item.setOnCheckedChangeListener(this);
            // Width 0 with weight 1 gives each box an equal share of the row.
            page.addView(item, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        container.addView(page);
        return page;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only the view goes; the IconData stays, so a rebuilt page shows the current selected
        // flags.
        container.removeView((View) object);
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        ((IconData) buttonView.getTag()).selected = isChecked;
    }

    public void release() {
        for (IconDataItems page : pages) {
            for (IconData iconData : page) {
                Bitmap iconBitmap = iconData.iconBitmap;
                if (iconBitmap != null) {
                    iconBitmap.recycle();
                }
            }
        }
        // This is the same list given to setPages, so the caller's list is emptied too.
        pages.clear();
    }
}
