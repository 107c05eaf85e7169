package com.xiaomi.pass;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

public class PassItemViewHolder extends RecyclerView.ViewHolder {
    final MyPassAdapter adapter;
    public ImageView logoView;
    public View rootView;
    public View frameView;
    public View spacerView;

    /**
     * The child views are looked up once here, so binding need not repeat findViewById. frameView is
     * kept as a plain View.
     */
    public PassItemViewHolder(MyPassAdapter myPassAdapter, View view) {
        super(view);
        this.adapter = myPassAdapter;
        this.rootView = view;
        this.logoView = (ImageView) view.findViewById(R.id.my_pass_item_logo);
        this.spacerView = view.findViewById(R.id.my_pass_item_spacer);
        this.frameView = view.findViewById(R.id.my_pass_item_frame);
    }
}
