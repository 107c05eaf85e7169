package com.miui.share;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The icon and label views of one chooser grid item.
 */
final class ItemViewHolder {
    final ImageView icon;
    final TextView text;

    ItemViewHolder(ShareItemAdapter adapter, View view) {
        this.icon = (ImageView) view.findViewById(android.R.id.icon);
        this.text = (TextView) view.findViewById(android.R.id.text1);
    }
}
