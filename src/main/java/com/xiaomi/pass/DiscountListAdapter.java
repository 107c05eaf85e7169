/*
 * Backs the discount list fragment with its own list of DiscountItem, choosing among five row
 * types; each item inflates its own row with the fragment's inflater and image options. Common
 * rows get a PassActionListener, H5 rows a DiscountActionHandler, and every other type a null
 * callback. Status text goes to the fragment's footer, and updateItemsInBackground hands the list
 * to a TemplateSyncTask through AsyncExecutor.executeSerial.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.xiaomi.pass.util.AsyncExecutor;

import java.util.ArrayList;
import java.util.List;

class DiscountListAdapter extends BaseAdapter {

    /**
     * Outer class
     */

    final DiscountListFragment owner;

    /**
     * discount list items
     */

    List<DiscountItem> items;

    /**
     * Type common
     */

    public static final int TYPE_COMMON = 0;


    /**
     * Type h5
     */

    public static final int TYPE_H5 = 1;

    public static final int TYPE_THIRD_ZONE = 2;

    public static final int TYPE_SECOND_ZONE = 3;

    /**
     * Banner type
     */

    public static final int TYPE_BANNER = 4;

    /**
     * Type count
     */

    public static final int TYPE_COUNT = 5;


    /**
     * Constructor
     * @param fragment discount list fragment
     */

    DiscountListAdapter(DiscountListFragment fragment) {
        owner = fragment;
        items = new ArrayList<DiscountItem>();
    }

    @Override
    public int getCount() {
        return items.size();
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
        // Order matters: banner, third zone and second zone are tested before H5, so an item that
        // is an instance of several classes takes the first match; everything else is common and
        // must be a DiscountCommonItem for the cast in getView.
        int result = TYPE_COMMON;
        DiscountItem item = items.get(position);
        if (item instanceof DiscountBannerItem) {
            result = TYPE_BANNER;
        } else if(item instanceof DiscountThirdZoneItem){
            result = TYPE_THIRD_ZONE;
        } else if(item instanceof DiscountSecondZoneItem){
            result = TYPE_SECOND_ZONE;
        } else if (item instanceof DiscountH5Item) {
            result = TYPE_H5;
        }
        return result;
    }

    @Override
    public int getViewTypeCount() {
        // Matches the five values 0 to 4 that getItemViewType can return.
        return TYPE_COUNT;
    }

    /**
     * is enabled
     * @param position position
     * @return result
     */

    @Override
    public boolean isEnabled(int position) {
        // Only DiscountCommonItem and DiscountH5Item rows are clickable; banners and zone rows
        // return false unless they are also instances of those.
        boolean result = false;
        DiscountItem item = items.get(position);
        if (item instanceof DiscountCommonItem) {
            result = true;
        } else if (item instanceof DiscountH5Item) {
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
        DiscountItem item = items.get(position);
        int type = getItemViewType(position);

        IndexCallback listener = null;

        if (TYPE_COMMON == type) {
            DiscountCommonItem commonItem = (DiscountCommonItem) item;
            listener = new PassActionListener(this, commonItem);
        } else if (TYPE_H5 == type) {
            DiscountH5Item h5Item = (DiscountH5Item) item;
            listener = new DiscountActionHandler(this, h5Item);
        }
        View itemView = item.createView(view, owner.mInflater, owner.imageOptions, listener);
        itemView.setTag(item);
        return itemView;
    }

    public boolean  isItemsEmpty() {
        // A null list counts as empty, so this check never throws.
        return items == null || items.isEmpty();
    }

    public void showMessageResource(int resId) {
        Activity activity = owner.getActivity();
        // Nothing is shown when the fragment is detached or its activity is destroyed.
        if (activity != null && !activity.isDestroyed()) {
            showMessage(activity.getResources().getString(resId));
        }
    }

    public void showMessage(String msg) {
        TextView textView;
        View view = owner.footerView;
        // Without a footer view the message is dropped.
        if (view != null) {
            textView = (TextView) view.findViewById(R.id.pass_msg);
            textView.setText(msg);
        }
    }

    final void updateItemsInBackground() {
        // Captures the list reference now, so if items is later replaced the task still works on
        // the old list.
        List<DiscountItem> items = this.items;
        AsyncExecutor.executeSerial(new TemplateSyncTask(this, items));
    }
}
