/*
 * Handles a tap on a chooser grid cell: if storage is not mounted it shows a toast and leaves the
 * dialog open; otherwise it notifies the dialog's selection listener first, then runs the item's
 * own click action, then dismisses the dialog.
 */
package com.miui.share;

import android.app.Activity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

class ChooserItemClickListener implements AdapterView.OnItemClickListener {

    final ShareChooserDialog chooser;

    ChooserItemClickListener(ShareChooserDialog chooser) {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Activity activity = chooser.getActivity();
        if (!ShareUtils.isSdcardMounted(activity)) {
            ShareUtils.showToast(activity, chooser.getString(R.string.toast_sdcard_unmounted), Toast.LENGTH_SHORT);
            return;
        }

        // position indexes chooser.shareItems, so that list must be in the same order as the
        // adapter's items.
        ShareItem item = chooser.shareItems.get(position);
        if (chooser.itemSelectedListener != null) {
            chooser.itemSelectedListener.onItemSelected(item);
        }
        View.OnClickListener listener = item.clickListener;
        if (listener != null) {
            listener.onClick(view);
        }
        chooser.dismissAllowingStateLoss();
    }
}
