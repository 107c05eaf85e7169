/*
 * List adapter for the history screen that draws each Pass from the activity's passes list into a
 * recycled row. getCount reads that list directly, so it must be non-null, and any change to it
 * needs notifyDataSetChanged. Each row shows the pass logo loaded through Universal Image Loader,
 * the partner, the title, the end date and a status label. getItem and getItemId return null and
 * 0; the bound Pass is set as the row's tag.
 */
package com.xiaomi.pass;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.TextViewUtils;
import com.xiaomi.pass.data.Pass;

class HistoryPassAdapter extends BaseAdapter {
    final HistoryPassActivity activity;
    /**
     * Thumbnails are cached in memory and on disk and decoded as RGB_565, which uses 2 bytes per
     * pixel instead of the 4 of ARGB_8888 and has no alpha.
     */
    DisplayImageOptions imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true)
            .bitmapConfig(Bitmap.Config.RGB_565).build();

    HistoryPassAdapter(HistoryPassActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return this.activity.passes.size();
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0L;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Pass pass = activity.passes.get(position);
        if (convertView == null)
            convertView = activity.getLayoutInflater().inflate(R.layout.list_item_pass_history, null);
        bindView(pass, convertView);

        // A recycled row may still show the divider from an earlier last row, so both branches set
        // it. Example: with 3 passes, only position 2 shows the divider.
        if ((position == activity.passes.size() - 1))
            convertView.findViewById(R.id.pass_history_list_item_divider_line).setVisibility(View.VISIBLE);
        else
            convertView.findViewById(R.id.pass_history_list_item_divider_line).setVisibility(View.GONE);

        // The bound Pass is set here as the row's tag.
        convertView.setTag(pass);

        return convertView;
    }

    private void bindView(Pass pass, View view) {
        ImageView iconView = (ImageView) view.findViewById(R.id.text_view_pass_list_item_icon);
        TextView partnerView = (TextView) view.findViewById(R.id.text_view_pass_item_partner);
        TextView titleView = (TextView) view.findViewById(R.id.text_view_pass_item_title);
        TextView dateView = (TextView) view.findViewById(R.id.text_view_pass_item_date);
        TextView stateView = (TextView) view.findViewById(R.id.overdued_state_tv);
        ImageLoader.getInstance().displayImage(pass.getInfo().logoUrl, iconView, imageOptions, new ThumbnailLoadListener(this));
        partnerView.setText(pass.getInfo().partner);
        TextViewUtils.setText(titleView, pass.getInfo().title, true);
        long validEndDate = pass.getInfo().validEndDate;
        // The end date is shown only when it is positive; otherwise the date is cleared.
        if (validEndDate > 0L)
            TextViewUtils.setText(dateView, DateUtils.formatDate(validEndDate), false);
        else
            dateView.setText("");
        // Status 2 shows the offline label, status 4 the cancelled label and any other the
        // layout's overdue label.
        if (2 == pass.getInfo().status) {
            stateView.setText(R.string.offline_state);
        } else if (4 == pass.getInfo().status) {
            stateView.setText(R.string.cancel_state);
        } else {
            stateView.setText(R.string.history_overdue_state);
        }
    }
}
