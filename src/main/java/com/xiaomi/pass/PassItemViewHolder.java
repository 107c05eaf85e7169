package com.xiaomi.pass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class PassItemViewHolder extends RecyclerView.ViewHolder {
    final MyPassAdapter adapter;
    public ImageView leftImage;
    public View rootView;
    public View overlay;
    public ImageView rightImage;

    /**
     * The child views are looked up once here, so binding need not repeat findViewById. overlay is
     * kept as a plain View.
     */
    public PassItemViewHolder(MyPassAdapter myPassAdapter, View view) {
        super(view);
        this.adapter = myPassAdapter;
        this.rootView = view;
        this.leftImage = (ImageView) view.findViewById(R.id.img_tab_item_left_image);
        this.rightImage = (ImageView) view.findViewById(R.id.img_tab_item_right_image);
        this.overlay = view.findViewById(R.id.img_tab_item_layout_bg);
    }
}
