/*
 * Dialog fragment that shows share targets in a grid. The caller sets items, title and an optional
 * selection listener before show; onCreateDialog inflates the layout, and setupViews binds the
 * adapter, sizes columns and icons and registers a package monitor that feeds changes to the
 * adapter until onDestroy unregisters it. ChooserItemClickListener reads shareItems and
 * itemSelectedListener directly.
 */
package com.miui.share;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Surface;
import android.view.View;
import android.view.WindowManager;
import android.widget.GridView;
import android.widget.LinearLayout;

import java.util.ArrayList;

public final class ShareChooserDialog extends DialogFragment {

    private static final String TAG = "MiuiShareChooserDialog";

    private GridView gridView;

    private String mTitle;

    private ChooserItemClickListener itemClickListener = new ChooserItemClickListener(this);

    OnItemSelectedListener itemSelectedListener;

    ArrayList<ShareItem> shareItems;

    ShareItemAdapter adapter;

    private boolean mRegistered = false;

    private final PackageMonitor packageMonitor = new ChooserPackageMonitor(this);

    public static ShareChooserDialog newInstance() {
        return new ShareChooserDialog();
    }

    /**
     * Limit is 4 columns in natural or upside-down rotation and 6 when the display is turned 90 or
     * 270 degrees.
     */
    private static int getColumnCountForRotation(Context context) {
        Display display = ((WindowManager) context.getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        int rotation = display.getRotation();
        int columns = 4;
        if (rotation == Surface.ROTATION_90 || rotation == Surface.ROTATION_270) {
            columns = 6;
        }
        return columns;
    }

    /**
     * Takes the smaller of item count and rotation limit: 3 items in landscape give 3 columns, 8
     * items in portrait give 4.
     */
    final void updateColumns() {
        int itemCount = adapter.getCount();
        int maxColumnCount = getColumnCountForRotation(getActivity());
        gridView.setNumColumns(Math.min(itemCount, maxColumnCount));
    }

    /**
     * Replaces the list with a fresh collectTargets result and hands the same list to the adapter,
     * keeping click positions in step.
     */
    final void reloadItems() {
        shareItems = ShareManager.getInstance().collectTargets(getActivity());
        adapter.setItems(shareItems);
    }

    /**
     * Only read in setupViews, so it must be set before the dialog is created.
     */
    public void setShareItems(ArrayList<ShareItem> shareItems) {
        this.shareItems = shareItems;
    }

    public void setTitle(String mTitle) {
        this.mTitle = mTitle;
    }

    public void setItemSelectedListener(OnItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    private void setupViews(View root) {
        Context context = getActivity();
        gridView = (GridView) root.findViewById(R.id.chooser_gridview);
        adapter = new ShareItemAdapter(this, context);
        adapter.setItems(shareItems);

        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(itemClickListener);

        updateColumns();

        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        adapter.setIconSize(am.getLauncherLargeIconSize());

        // Registered on the application context with the main looper, so change callbacks arrive
        // on the main thread; mRegistered records this for onDestroy.
        packageMonitor.register(getActivity().getApplicationContext(), Looper.getMainLooper(), false);
        mRegistered = true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // onDestroy can run without onCreateDialog having registered the monitor, so the flag
        // pairs unregister with a real register.
        if (mRegistered) {
            packageMonitor.unregister();
            mRegistered = false;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        LayoutInflater inflater = LayoutInflater.from(getActivity());
        LinearLayout contentView = (LinearLayout) inflater.inflate(R.layout.share_chooser, null);

        setupViews(contentView);

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(mTitle).setView(contentView);
        return builder.create();
    }
}
