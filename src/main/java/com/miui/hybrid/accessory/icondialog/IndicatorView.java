/*
 * Rebuilds the page dots from scratch on each call, one image per page with only the chosen index
 * selected; getCount reads the number of dots back from the layout's children.
 */
package com.miui.hybrid.accessory.icondialog;

import android.widget.ImageView;
import android.widget.LinearLayout;

import com.miui.hybrid.accessory.R;

/**
 * The page dots under the icon pager; the dot of the shown page is selected.
 */
class IndicatorView {

    private final IconDialogActivity activity;
    private final LinearLayout layout;

    IndicatorView(IconDialogActivity activity, LinearLayout layout) {
        this.activity = activity;
        this.layout = layout;
    }

    void setIndicators(int count, int selected) {
        // Old dots are removed first so repeated calls do not stack dots; a selected index outside
        // 0 to count-1 leaves every dot unselected.
        layout.removeAllViews();
        for (int i = 0; i < count; i++) {
            ImageView dot = new ImageView(activity);
            dot.setImageResource(R.drawable.hybrid_indicator);
            dot.setPadding(6, 6, 6, 6);
            dot.setSelected(i == selected);
            layout.addView(dot);
        }
    }

    int getCount() {
        return layout.getChildCount();
    }
}
