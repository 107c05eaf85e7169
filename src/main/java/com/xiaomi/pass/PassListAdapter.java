/*
 * Shows the user's passes in recycled pass_item rows and supports a selection mode for the
 * editable list. Each row is filled from its Pass: background by level, logo through the shared
 * ImageLoader, a title built from partner and title, a validity line and a pin for stuck passes.
 * Selection is a set of passIds pushed in through setSelectedIds; in selection mode each checkbox
 * shows whether its id is in that set. Stable keys are passIds too, so selection follows a pass
 * rather than a position.
 */
package com.xiaomi.pass;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.DimenUtils;
import com.xiaomi.pass.util.LevelResources;
import com.xiaomi.pass.util.TextViewUtils;
import com.xiaomi.pass.view.StableKeyProvider;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PassListAdapter extends BaseAdapter implements EditableAdapterCallback<Pass>, StableKeyProvider {

    /**
     * pass list
     */

    private List<Pass> passes;


    /**
     * inflater
     */

    private LayoutInflater mInflater;


    /**
     * image options
     */

    DisplayImageOptions imageOptions;

    /**
     * selection mode
     */

    public boolean selectionMode = false;


    /**
     * selected ids
     */

    private HashSet<String> selectedIds = new HashSet<String>();

    /**
     * Constructor
     *
     * @param inflater inflater
     */

    PassListAdapter(LayoutInflater inflater) {
        mInflater = inflater;
        passes = new ArrayList<Pass>();
        // Logos are cached in memory and on disk and decoded as RGB_565 to halve bitmap memory.
        imageOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).bitmapConfig(Bitmap.Config.RGB_565).build();
    }


    /**
     * Set pass
     *
     * @param list list
     */

    public void setPasses(List<Pass> list) {
        // Keeps the caller's list itself, not a copy, and redraws; the list must not be null since
        // getCount reads its size.
        passes = list;
        notifyDataSetChanged();
    }


    /**
     * Get count
     *
     * @return count
     */

    @Override
    public int getCount() {
        return passes.size();
    }


    /**
     * Get item
     *
     * @param position position
     * @return null
     */

    @Override
    public Object getItem(int position) {
        return null;
    }


    /**
     * Get item id
     *
     * @param position position
     * @return id
     */

    @Override
    public long getItemId(int position) {
        // The id is just the position; identity across data changes comes from getStableKey.
        return position;
    }


    /**
     * Get view
     *
     * @param position    position
     * @param convertView convert view
     * @param parent      parent
     * @return view
     */

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // Every field is rebound below, so nothing from a recycled row's earlier pass stays
            // visible.
            view = mInflater.inflate(R.layout.pass_item, null);
        }

        Pass pass = passes.get(position);
        bindPassView(view, pass);

        // Divider on the last row only, set both ways because recycled rows keep old visibility.
        if (position == passes.size() - 1) {
            view.findViewById(R.id.passItemBottomLine).setVisibility(View.VISIBLE);
        } else {
            view.findViewById(R.id.passItemBottomLine).setVisibility(View.GONE);
        }


        CheckBox checkBox = (CheckBox)view.findViewById(android.R.id.checkbox);
        boolean checked = selectedIds.contains(pass.passId);
        updateCheckBox(checkBox, selectionMode, checked);

        view.setTag(pass);
        return view;
    }

    private void updateCheckBox(CheckBox checkBox, boolean enable, boolean checked) {
        if (enable) {
            checkBox.setVisibility(View.VISIBLE);
            checkBox.setChecked(checked);
        } else {
            checkBox.setVisibility(View.GONE);
        }
        // Selected state is set even when the checkbox is hidden; after exitSelectionMode the set
        // is empty, so it is false then.
        checkBox.setSelected(checked);
    }

    @Override
    public String getStableKey(int position) {
        // A null entry yields an empty key.
        String result = "";
        Pass pass = passes.get(position);
        if (pass != null) {
            result = pass.passId;
        }
        return result;
    }

    @Override
    public void enterSelectionMode() {
        // Only sets the flag; rows change when getView next runs.
        selectionMode = true;
    }

    @Override
    public void exitSelectionMode() {
        selectionMode = false;
        // A new set replaces the old one instead of clearing it, so a set handed in through
        // setSelectedIds is left untouched for its other holder.
        selectedIds = new HashSet<String>();
    }

    @Override
    public void setSelectedIds(HashSet<String> selected) {
        if (selected == null) {
            selectedIds = new HashSet<String>();
        } else {
            // The caller's set is kept itself, so its later changes show on the next redraw; null
            // becomes an empty set.
            selectedIds = selected;
        }
    }

    @Override
    public Pass getItemAt(int position) {
        return null;
    }

    /**
     * Bind pass view
     *
     * @param view view
     * @param pass pass
     */

    private void bindPassView(View view, Pass pass) {
        View bankFrame = view.findViewById(R.id.passItemBackground);
        ImageView stickImage = (ImageView)view.findViewById(R.id.passItemStick);
        ImageView bankIcon = (ImageView) view.findViewById(R.id.passItemImage);
        TextView passTitle = (TextView) view.findViewById(R.id.passItemTitle);
        TextView passSubTitle = (TextView) view.findViewById(R.id.passItemSubTitle);

        bankFrame.setBackgroundResource(LevelResources.getLevelIcon(pass.getInfo().backgroundColor));
        ImageLoader.getInstance().displayImage(pass.getInfo().logoUrl, bankIcon, imageOptions);
        String partner = pass.getInfo().partner;
        String title = pass.getInfo().title;

        // Partner must not be null. Example: partner Bank and title Gold give Bank Gold; an empty
        // title leaves just Bank.
        StringBuilder builder = new StringBuilder(partner);

        if (!TextUtils.isEmpty(title)) {
            builder.append(' ').append(title);
        }

        TextViewUtils.setText(passTitle, builder.toString(), true);

        String dateString = DateUtils.formatValidUntil(pass.validEndDate);

        Resources res = passSubTitle.getResources();
        // When no valid-until text comes back, the subtitle falls back to a period from start to
        // end date.
        if (TextUtils.isEmpty(dateString)) {
            dateString = DateUtils.formatValidPeriod(pass.validStartDate, pass.validEndDate);
        }

        Drawable drawable = res.getDrawable(R.drawable.ic_map);
        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first.
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());

        passSubTitle.setCompoundDrawables(drawable,null,null,null);
        passSubTitle.setCompoundDrawablePadding(DimenUtils.dpToPx(2.0f));

        TextViewUtils.setText(passSubTitle, dateString, false);

        // Only stick equal to 1 shows the pin.
        if(1 == pass.stick){
            stickImage.setVisibility(View.VISIBLE);
        }else{
            stickImage.setVisibility(View.GONE);
        }

    }

}
