/*
 * Feeds the strip of pass logos in the pass detail screen from the activity's passList and keeps
 * it in step with the activity's pager. Tapping a logo moves the activity's current position and
 * its pager to that item. Each bind marks the current item with state 2 and every other item with
 * state 1.
 */
package com.xiaomi.pass;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

public class MyPassAdapter extends RecyclerView.Adapter<PassItemViewHolder> implements View.OnClickListener {
    final MyPassDetailActivity activity;
    /**
     * getItemCount sets this to whether all items fit in containerWidth, and onBindViewHolder
     * reads it, so binding uses the value from the latest count.
     */
    private boolean showDivider;

    public MyPassAdapter(MyPassDetailActivity activity) {
        this.showDivider = false;
        this.activity = activity;
    }

    public void onClick(View v) {
        Object obj = v.getTag();
        // Positions are stored as Integer tags at bind time; views with any other tag are ignored.
        if (obj != null && (obj instanceof Integer)) {
            this.activity.mCurrentPosition = ((Integer) obj).intValue();
            this.activity.passPager.setCurrentItem(this.activity.mCurrentPosition);
        }
    }

    public PassItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PassItemViewHolder(this, LayoutInflater.from(parent.getContext()).inflate(R.layout.my_pass_item_layout, parent, false));
    }

    public void onBindViewHolder(PassItemViewHolder passItemViewHolder, int position) {
        passItemViewHolder.logoView.setOnClickListener(this);
        passItemViewHolder.frameView.setTag(new Integer(position));
        passItemViewHolder.logoView.setTag(new Integer(position));
        com.nostra13.universalimageloader.core.ImageLoader.getInstance().displayImage(this.activity.passList.get(position).getInfo().logoUrl, passItemViewHolder.logoView, this.activity.displayOptions);
        if (position == this.activity.mCurrentPosition) {
            this.activity.setItemState(passItemViewHolder.frameView, 2);
        } else {
            this.activity.setItemState(passItemViewHolder.frameView, 1);
        }
        // Only the first row gets a spacer, and only when all items fit; reused holders hide it
        // again here.
        if (position != 0 || !this.showDivider) {
            passItemViewHolder.spacerView.setVisibility(View.GONE);
            return;
        }
        // Leading spacer centers the items when they do not fill the width
        passItemViewHolder.spacerView.setVisibility(View.VISIBLE);
        // For example, containerWidth 1000, itemWidth 200 and 3 passes leave 400 units spare, so
        // the spacer is 200 wide and 1 high.
        LinearLayout.LayoutParams itemLayoutParams = new LinearLayout.LayoutParams((this.activity.containerWidth - (this.activity.passList.size() * this.activity.itemWidth)) / 2, 1);
        passItemViewHolder.spacerView.setLayoutParams(itemLayoutParams);
    }

    public int getItemCount() {
        if (this.activity.passList == null) {
            return 0;
        }
        if (this.activity.passList.size() * this.activity.itemWidth > this.activity.containerWidth) {
            this.showDivider = false;
        } else {
            this.showDivider = true;
        }
        return this.activity.passList.size();
    }
}
