/*
 * Sits between the list's action mode and a client ChoiceModeListener and forwards every callback
 * to that delegate. Creating or destroying the mode also switches the list into or out of item
 * selection. Entering selection saves the list's click, long-click, item-click listener and
 * pull-down settings. It then routes taps through ItemClickHandler and starts the adapter's
 * selection at the list's selected position, and leaving selection restores those saved values.
 * setDelegate must run before any callback, since each callback dereferences the delegate.
 */
package com.xiaomi.pass.view;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

class ActionModeCallbackWrapper implements ChoiceModeListener {
    private ChoiceModeListener delegate;
    final EditableListView listView;

    ActionModeCallbackWrapper(EditableListView elv) {
        this.listView = elv;
    }

    public void setDelegate(ChoiceModeListener listener) {
        this.delegate = listener;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        boolean handled;
        // Selection starts only when the delegate agrees to create the mode; a false return leaves
        // the list untouched.
        if (this.delegate.onCreateActionMode(mode, menu)) {
            startSelection(this.listView.selectedPosition);
            handled = true;
        } else {
            handled = false;
        }
        return handled;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return this.delegate.onPrepareActionMode(mode, menu);
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        return this.delegate.onActionItemClicked(mode, item);
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        this.delegate.onDestroyActionMode(mode);
        // Clears the list's reference to the finished mode before its click state is restored.
        this.listView.actionMode = null;
        endSelection();
    }

    @Override
    public void attachSelection(ItemSelection selection) {
        this.delegate.attachSelection(selection);
    }

    @Override
    public void onItemChecked(View view, boolean isChecked) {
        this.delegate.onItemChecked(view, isChecked);
    }

    private void startSelection(Integer position) {
        Integer headerAdjPos;
        // When the adapter is already selecting, nothing is saved or changed, so a second start
        // cannot overwrite the saved settings with the selection-mode ones.
        if (this.listView.editAdapter.isSelecting()) {
            headerAdjPos = null;
        } else {
            this.listView.savedClickable = this.listView.isClickable();
            this.listView.savedLongClickable = this.listView.isLongClickable();
            this.listView.savedItemClickListener = this.listView.getOnItemClickListener();
            this.listView.savedPullDownEnabled = this.listView.isPullDownEnabled();
            this.listView.setOnItemClickListener(new ItemClickHandler(this));
            // Long clicks stay off for the whole selection; endSelection puts back the saved
            // value.
            this.listView.setLongClickable(false);
            headerAdjPos = null;
            if (position != null) {
                headerAdjPos = toHeaderAdjustedPosition(position.intValue());
                // A header or footer position yields no initial item, so selection starts with
                // nothing checked.
                if (headerAdjPos.intValue() == EditableListView.NO_POSITION)
                    headerAdjPos = null;
            }
            this.listView.editAdapter.enterSelection(headerAdjPos);
        }
    }

    private void endSelection() {
        // Acts only while selection is active, so the saved fields are read only after
        // startSelection has filled them.
        if (this.listView.editAdapter.isSelecting()) {
            this.listView.setPullDownEnabled(this.listView.savedPullDownEnabled);
            this.listView.setOnItemClickListener(this.listView.savedItemClickListener);
            this.listView.setClickable(this.listView.savedClickable);
            this.listView.setLongClickable(this.listView.savedLongClickable);
            this.listView.editAdapter.exitSelection();
        }
    }

    /**
     * Removes leading header views from a list position to give an adapter position; negative
     * input passes through unchanged, and header or footer rows give NO_POSITION. With 2 headers,
     * 1 footer and 10 rows, 1 and 9 give NO_POSITION and 5 gives 3.
     */
    final int toHeaderAdjustedPosition(int position) {
        int adjPosition;
        if (position < 0) {
            adjPosition = position;
        } else {
            int headerViews = this.listView.getHeaderViewsCount();
            if ((position < headerViews)
                    || (position >= this.listView.getCount() - this.listView.getFooterViewsCount()))
                adjPosition = EditableListView.NO_POSITION;
            else
                adjPosition = position - headerViews;
        }
        return adjPosition;
    }
}
