/*
 * List adapter for the chooser dialog's grid: it serves ShareItem entries, reuses item views
 * through a holder, and after package changes asks the owning dialog to reload, relay its columns
 * or close.
 */
package com.miui.share;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

final class ShareItemAdapter extends BaseAdapter {
    private final ArrayList<ShareItem> allItems = new ArrayList();
    /**
     * items starts as the adapter's own list, and setItems(null) points it back there, so items is
     * never null.
     */
    private ArrayList<ShareItem> items = this.allItems;
    private LayoutInflater mInflater;
    final ShareChooserDialog owner;
    private int iconSize;

    public ShareItemAdapter(ShareChooserDialog shareChooserDialog, Context ctx) {
        this.owner = shareChooserDialog;
        this.mInflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    public void setItems(ArrayList<ShareItem> list) {
        if (list == null) {
            list = this.allItems;
        }
        this.items = list;
    }

    public void setIconSize(int size) {
        this.iconSize = size;
    }

    @Override
    public int getCount() {
        return this.items.size();
    }

    @Override
    public Object getItem(int pos) {
        return this.items.get(pos);
    }

    @Override
    public long getItemId(int pos) {
        return pos;
    }

    @Override
    public View getView(int pos, View view, ViewGroup parent) {
        // Only freshly inflated views get the holder and the icon size, so setIconSize affects
        // views created after the call and not recycled ones.
        if (view == null) {
            view = this.mInflater.inflate(R.layout.share_grid_item, parent, false);
            ItemViewHolder holder = new ItemViewHolder(this, view);
            view.setTag(holder);
            ViewGroup.LayoutParams params = holder.icon.getLayoutParams();
            params.height = this.iconSize;
            params.width = this.iconSize;
        }
        bindView(view, this.items.get(pos));
        return view;
    }

    private final void bindView(View view, ShareItem item) {
        ItemViewHolder holder = (ItemViewHolder) view.getTag();
        holder.icon.setImageDrawable(item.icon);
        holder.text.setText(item.title);
    }

    /**
     * Counts are compared around reloadItems: a drop to zero closes the dialog, and any change in
     * count relays the columns, so a change from 4 to 0 triggers both. notifyDataSetChanged
     * follows the reload directly so the grid redraws from the new items.
     */
    public void handlePackagesChanged() {
        int oldCount = getCount();
        this.owner.reloadItems();
        notifyDataSetChanged();
        int newCount = getCount();
        if (newCount == 0) {
            this.owner.dismissAllowingStateLoss();
        }
        if (newCount != oldCount) {
            this.owner.updateColumns();
        }
    }
}
