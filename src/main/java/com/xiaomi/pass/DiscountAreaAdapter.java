/*
 * Feeds the discount area list from the activity's shared items list, picking one of three row
 * layouts per item: banner, H5 or common. Each item builds its own row through createView, given
 * the activity's inflater, the adapter's image options and a click callback. Banners get no
 * callback, H5 rows get a DiscountAreaH5ClickListener and common rows a
 * DiscountAreaCommonClickListener; both call back into the activity through this adapter. Only H5
 * and common rows are clickable. The adapter keeps no copy of the items, so changes to that list
 * show only after notifyDataSetChanged.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.pass.log.PassLog;

class DiscountAreaAdapter extends BaseAdapter {

    /**
     * Discount area activity
     */

    final DiscountAreaActivity activity;

    /**
     * Image options
     */

    DisplayImageOptions imageOptions;

    /**
     * Type common
     */

    public static final int TYPE_COMMON = 0;


    /**
     * Type h5
     */

    public static final int TYPE_AREA_H5 = 1;

    /**
     * Banner type
     */

    public static final int TYPE_BANNER = 2;

    /**
     * Type count
     */

    public static final int TYPE_COUNT = 3;


    /**
     * Constructor
     * @param activity Discount Area Activity
     */

    DiscountAreaAdapter(DiscountAreaActivity activity) {
        this.activity = activity;
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // Images are cached in memory and on disk and decoded as RGB_565, which uses two bytes per
        // pixel instead of four and drops alpha.
        imageOptions = builder.cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }

    @Override
    public int getCount() {
        return activity.items.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    /**
     * get item view type
     * @param position position
     * @return type
     */

    @Override
    public int getItemViewType(int position) {
        // Banner is tested before H5, and anything else falls to TYPE_COMMON, so getView casts
        // every such item to DiscountAreaCommonItem.
        int result = TYPE_COMMON;
        DiscountItem item = activity.items.get(position);
        if (item instanceof DiscountBannerItem) {
            result = TYPE_BANNER;
        } else if (item instanceof DiscountAreaH5Item) {
            result = TYPE_AREA_H5;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Must cover every value getItemViewType returns, 0 to 2, since the list keeps one recycle
        // pool per type.
        return TYPE_COUNT;
    }

    /**
     * is enabled
     * @param position position
     * @return result
     */

    @Override
    public boolean isEnabled(int position) {
        boolean result = false;
        DiscountItem item = activity.items.get(position);
        // Banners and any other item kinds stay disabled, so only common and H5 rows react to
        // taps.
        if (item instanceof DiscountAreaCommonItem) {
            result = true;
        }else if(item instanceof DiscountAreaH5Item){
            result = true;
        }
        return result;
    }

    /**
     * get view
     * @param position position
     * @param view view
     * @param parent parent
     * @return item view
     */

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        View itemView = null;
        IndexCallback listener;
        DiscountItem item = activity.items.get(position);
        int type = getItemViewType(position);
        if(TYPE_BANNER == type){
            itemView = item.createView(view, activity.getLayoutInflater(), imageOptions, null);
        }else if(TYPE_AREA_H5 == type){
            DiscountAreaH5Item h5Item = (DiscountAreaH5Item) item;
            listener = new DiscountAreaH5ClickListener(this,h5Item,item);
            itemView = item.createView(view, activity.getLayoutInflater(), imageOptions,listener);
        }else if(TYPE_COMMON == type){
            DiscountAreaCommonItem commonItem = (DiscountAreaCommonItem) item;
            listener = new DiscountAreaCommonClickListener(this,commonItem);
            itemView = item.createView(view, activity.getLayoutInflater(), imageOptions,listener);
        }else{
            PassLog.warn("Discount getView return null when position is " +position +
                    " and discountListItem is " + item);
            return itemView;
        }

        // The divider shows on the last row only; it is set both ways because a recycled row keeps
        // its previous visibility.
        if(position == activity.items.size() - 1){
            itemView.findViewById(R.id.passItemBottomLine).setVisibility(View.VISIBLE);
        }else{
            itemView.findViewById(R.id.passItemBottomLine).setVisibility(View.GONE);
        }

        itemView.setTag(item);
        return itemView;
    }

}
