/*
 * Drives the contextual action mode for an EditableListView's multi-select editing. Creating the
 * mode captures the list's selection and its editable adapter and switches the adapter into
 * selection mode, and destroying the mode switches it back. Menu clicks either end edit mode or
 * toggle select-all, and attachSelection pushes a new selection's checked keys into the adapter
 * and refreshes the title and menu. The adapter and the action mode are set only in
 * onCreateActionMode, so the other callbacks assume it has already run.
 */
package com.xiaomi.pass;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

import com.xiaomi.pass.view.ChoiceModeListener;
import com.xiaomi.pass.view.EditableListView;
import com.xiaomi.pass.view.ItemSelection;

import miui.app.Activity;

public class ListActionModeCallback<T> implements ChoiceModeListener {
    /**
     * Holds the checked state; attachSelection replaces it after creation.
     */
    protected ItemSelection selection;
    protected EditableAdapterCallback<T> adapter;
    /**
     * Null until onCreateActionMode runs; showTitleCount writes its title.
     */
    private ActionMode actionMode;
    protected Context appContext;
    protected EditableListView listView;

    public ListActionModeCallback(miui.app.Activity activity, Fragment fragment, EditableListView listView) {
        this.appContext = activity.getApplicationContext();
        this.listView = listView;
    }

    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        this.actionMode = mode;
        this.selection = this.listView.getEditModeAdapter();
        ListAdapter listAdapter = this.listView.getAdapter();
        // Header or footer views wrap the adapter in a HeaderViewListAdapter, so unwrap it before
        // the cast. The adapter must be an EditableAdapterCallback, or the cast throws ClassCastException.
        if (listAdapter instanceof HeaderViewListAdapter) {
            this.adapter = (EditableAdapterCallback) ((HeaderViewListAdapter) listAdapter).getWrappedAdapter();
        } else {
            this.adapter = (EditableAdapterCallback) listAdapter;
        }
        // Puts the adapter into selection mode, paired with exitSelectionMode in
        // onDestroyActionMode.
        this.adapter.enterSelectionMode();
        // Returning true tells the framework to show the action mode; false would abort it.
        return true;
    }

    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        return true;
    }

    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.button1:
                this.listView.finishEditMode();
                break;
            case android.R.id.button2:
                // Toggles between selecting all items and none
                if (this.selection.isAllChecked()) {
                    this.selection.uncheckAll();
                    break;
                } else {
                    this.selection.checkAll();
                    break;
                }
        }
        // Every click reports as handled, including ids outside the two cases, which do nothing.
        return true;
    }

    public void onDestroyActionMode(ActionMode actionMode) {
        this.adapter.exitSelectionMode();
    }

    public void onItemChecked(View view, boolean selected) {
    }

    public void attachSelection(ItemSelection selection) {
        this.selection = selection;
        // The checked keys reach the adapter before the title is updated, so the rows and the
        // count reflect the same selection.
        this.adapter.setSelectedIds(this.selection.getCheckedKeys());
        showTitleCount(this.selection.count());
        if (this.actionMode != null) {
            // invalidate makes the framework call onPrepareActionMode again to refresh the menu.
            this.actionMode.invalidate();
        }
    }

    private void showTitleCount(int count) {
        Resources resources = this.appContext.getResources();
        String string;
        // With nothing checked a prompt replaces the count; otherwise the plural resource picks
        // its form from count and formats it in, so 3 yields the plural form for 3 with 3 filled
        // in.
        if (count == 0) {
            string = resources.getString(R.string.account_select_file_prompt);
        } else {
            string = resources.getQuantityString(R.plurals.account_selection, count, new Object[]{Integer.valueOf(count)});
        }
        this.actionMode.setTitle(string);
    }

    protected void setItemEnabled(Menu menu, int itemId, boolean enabled) {
        // These helpers ignore ids the menu does not contain, so callers need not check first.
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setEnabled(enabled);
        }
    }

    protected void setItemVisible(Menu menu, int itemId, boolean visible) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setVisible(visible);
        }
    }

    protected void setItemTitle(Menu menu, int itemId, int stringId) {
        MenuItem item = menu.findItem(itemId);
        if (item != null) {
            item.setTitle(stringId);
        }
    }
}
