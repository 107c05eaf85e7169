/*
 * Tracks which adapter items are checked while the list is in selection mode, naming each item by
 * a string key from a StableKeyProvider adapter or else from its item id. Because checks are
 * stored as keys, a check follows its item when positions change. The class observes the adapter:
 * changes it triggers itself are ignored, while outside changes mark the keys dirty. refreshKeys
 * later rebuilds the key-to-position map and drops checks whose items are gone. Queries return
 * empty, zero or false unless selection is active and an adapter is set.
 */
package com.xiaomi.pass.view;

import android.database.DataSetObserver;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ListAdapter;

import java.util.HashMap;
import java.util.HashSet;

import junit.framework.Assert;

class ListSelectionManager extends DataSetObserver implements ItemSelection {
    final EditableListView listView;
    private ListAdapter mAdapter;
    private boolean selectionActive;
    /**
     * True when keyToPosition may not match the adapter; refreshKeys rebuilds it on the next query
     * that needs it.
     */
    private boolean keysDirty;
    private HashSet<String> checkedKeys;
    private Integer pendingPosition;
    /**
     * Maps each key to the last row that produced it; with duplicate keys the higher position
     * wins, since later rows overwrite earlier ones.
     */
    private HashMap<String, Integer> keyToPosition;
    /**
     * Set just before this class calls notifyDataSetChanged, which reaches onChanged
     * synchronously, so its own redraw is not taken for a data change.
     */
    private boolean notifying;

    protected ListSelectionManager(EditableListView elv) {
        this.listView = elv;
        // clear() also creates the collections, so it must run before anything else here touches
        // them.
        clear();
    }

    protected void clear() {
        this.notifying = false;
        this.selectionActive = false;
        this.keysDirty = true;
        if (this.checkedKeys == null) {
            this.checkedKeys = new HashSet<String>();
        } else {
            this.checkedKeys.clear();
        }
        this.pendingPosition = null;
        if (this.keyToPosition == null) {
            this.keyToPosition = new HashMap<String, Integer>();
        } else {
            this.keyToPosition.clear();
        }
    }

    final boolean hasAdapter() {
        return this.mAdapter != null;
    }

    final void setAdapter(ListAdapter adapter) {
        if (this.mAdapter != null)
            this.mAdapter.unregisterDataSetObserver(this);
        this.mAdapter = adapter;
        if (this.mAdapter != null) {
            // Requires a BaseAdapter, and one implementing StableKeyProvider when ids are not
            // stable, since keyAt takes keys from one or the other.
            Assert.assertEquals(true, this.mAdapter instanceof BaseAdapter);
            if (!this.mAdapter.hasStableIds()) {
                Assert.assertEquals(true, this.mAdapter instanceof StableKeyProvider);
            }
            this.mAdapter.registerDataSetObserver(this);
        }
        // Checks made against the previous adapter are dropped and the position map is marked for
        // rebuild.
        this.checkedKeys.clear();
        this.keyToPosition.clear();
        this.keysDirty = true;
        if (this.selectionActive)
            updatePendingPosition(null);
    }

    private String keyAt(int position) {
        String key;
        if (this.mAdapter instanceof StableKeyProvider) {
            key = ((StableKeyProvider) this.mAdapter).getStableKey(position);
        } else {
            key = String.valueOf(this.mAdapter.getItemId(position));
        }
        return key;
    }

    /**
     * Does nothing if already selecting or if the adapter or edit-mode callback is missing. A
     * non-null position becomes the first checked item, since the key set was just cleared, and
     * the callback receives this selection; the adapter is then told to redraw.
     */
    final void enterSelection(Integer position) {
        if (this.selectionActive)
            return;
        if ((this.mAdapter == null) || (this.listView.editModeCallback == null))
            return;

        this.selectionActive = true;
        this.checkedKeys.clear();
        this.pendingPosition = position;
        if (position != null) {
            toggleKey(position.intValue());
            this.listView.editModeCallback.attachSelection(this);
        }
        if ((this.mAdapter instanceof BaseAdapter)) {
            this.notifying = true;
            ((BaseAdapter) this.mAdapter).notifyDataSetChanged();
        }
    }

    final void exitSelection() {
        if (!this.selectionActive)
            return;
        if ((this.mAdapter == null) || (this.listView.editModeCallback == null))
            return;

        this.selectionActive = false;
        this.checkedKeys.clear();
        if ((this.mAdapter instanceof BaseAdapter)) {
            this.notifying = true;
            ((BaseAdapter) this.mAdapter).notifyDataSetChanged();
        }
    }

    /**
     * Each pending position change hands this selection to the callback again.
     */
    private void updatePendingPosition(Integer position) {
        this.pendingPosition = position;
        if (this.listView.editModeCallback != null)
            this.listView.editModeCallback.attachSelection(this);
    }

    /**
     * Flips the key at the position and returns its previous state: true means it was checked and
     * is now unchecked.
     */
    private boolean toggleKey(int position) {
        String key = keyAt(position);
        boolean status = this.checkedKeys.contains(key);
        if (!status)
            this.checkedKeys.add(key);
        else {
            this.checkedKeys.remove(key);
        }
        return status;
    }

    /**
     * Returns null when not selecting, when there is no adapter, or when the row has a checkbox
     * that is not visible; otherwise it returns the state before toggling. A row whose key was
     * unchecked yields false, and the callback gets onItemChecked(view, true).
     */
    final Boolean toggleItem(View target, int position) {
        Boolean status;
        if ((!this.selectionActive) || (this.mAdapter == null)) {
            status = null;
        } else {
            CheckBox cb = (CheckBox) target.findViewById(android.R.id.checkbox);
            if ((cb != null) && (cb.getVisibility() != View.VISIBLE)) {
                status = null;
            } else {

                status = Boolean.valueOf(toggleKey(position));
                if (this.listView.editModeCallback != null)
                    this.listView.editModeCallback.onItemChecked(target, !status.booleanValue());
                updatePendingPosition(Integer.valueOf(position));

                if (this.mAdapter instanceof BaseAdapter) {
                    this.notifying = true;
                    ((BaseAdapter) this.mAdapter).notifyDataSetChanged();
                }
            }
        }
        return status;
    }

    /**
     * Outside changes keep the checked keys but mark them dirty, so the next query keeps only keys
     * still present, and they clear the pending position; the flag is reset either way.
     */
    @Override
    public void onChanged() {
        if (!this.notifying) {
            this.keysDirty = true;
            if (this.selectionActive)
                updatePendingPosition(null);
        }
        this.notifying = false;
    }

    @Override
    public void onInvalidated() {
        // Unlike onChanged, invalidation drops every check.
        this.checkedKeys.clear();
        this.keyToPosition.clear();
        this.keysDirty = true;
        if (this.selectionActive)
            updatePendingPosition(null);
    }

    final boolean isSelecting() {
        return this.selectionActive;
    }

    @Override
    public boolean isPositionChecked(int position) {
        boolean status = false;
        if ((this.selectionActive) && (this.mAdapter != null)) {
            String key = keyAt(position);
            status = this.checkedKeys.contains(key);
        }
        return status;
    }

    @Override
    public boolean isIdChecked(long id) {
        boolean status = false;
        if ((this.selectionActive) && (this.mAdapter != null)) {
            // Compares against the decimal string of the id, which matches keys built from item
            // ids.
            status = this.checkedKeys.contains(String.valueOf(id));
        }

        return status;
    }

    @Override
    public boolean isAllChecked() {
        boolean res = false;
        if ((this.selectionActive) && (this.mAdapter != null)) {
            refreshKeys();
            // Rows whose key equals the string form of NO_ITEM_ID are not counted, so 5 rows with
            // one such row need 4 checked keys to count as all checked.
            if (countNonHeaderItems() == this.checkedKeys.size())
                res = true;
        }
        return res;
    }

    private int countNonHeaderItems() {
        int itemCount = 0;
        for (int i = 0; i < this.mAdapter.getCount(); i++) {
            String key = keyAt(i);
            if (!key.equals(String.valueOf(EditableListView.NO_ITEM_ID))) {
                itemCount++;
            }
        }
        return itemCount;
    }

    @Override
    public int count() {
        int size = 0;

        if ((this.selectionActive) && (this.mAdapter != null)) {
            refreshKeys();
            size = this.checkedKeys.size();
        }
        return size;
    }

    @Override
    public HashSet<Integer> getCheckedPositions() {
        HashSet set = new HashSet();
        if ((this.selectionActive) && (this.mAdapter != null)) {
            refreshKeys();
            for (String key : this.checkedKeys) {
                set.add(this.keyToPosition.get(key));
            }
        }
        return set;
    }

    @Override
    public HashSet<String> getCheckedKeys() {
        HashSet set;
        if ((this.selectionActive) && (this.mAdapter != null)) {
            refreshKeys();
            // Returns a copy, so callers cannot change the selection through it.
            set = new HashSet(this.checkedKeys);
        } else {
            set = new HashSet();
        }
        return set;
    }

    /**
     * Rebuilds keyToPosition from every adapter row and keeps only the checked keys that some row
     * still produces.
     */
    private void refreshKeys() {
        if (!this.keysDirty)
            return;
        HashSet newChecked = new HashSet();
        this.keyToPosition.clear();
        for (int i = 0; i < this.mAdapter.getCount(); i++) {
            String key = keyAt(i);
            if (this.checkedKeys.contains(key)) {
                newChecked.add(key);
            }

            this.keyToPosition.put(key, Integer.valueOf(i));
        }
        this.checkedKeys = newChecked;
        this.keysDirty = false;
    }

    @Override
    public void checkAll() {
        if ((!this.selectionActive) || (this.mAdapter == null)) {
            return;
        }
        // Adds every row's key except those equal to the string form of NO_ITEM_ID, leaving
        // existing checks in place.
        for (int i = 0; i < this.mAdapter.getCount(); i++) {
            String key = keyAt(i);
            if (key.equals(String.valueOf(EditableListView.NO_ITEM_ID))) {
                continue;
            }
            this.checkedKeys.add(key);
        }

        // Only the attached child views are updated and reported, one onItemChecked call per
        // child, without filtering header or footer rows.
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            CheckBox cb = (CheckBox) child.findViewById(android.R.id.checkbox);
            if (cb != null) {
                cb.setChecked(true);
            }
            if (this.listView.editModeCallback != null)
                this.listView.editModeCallback.onItemChecked(child, true);
        }
        updatePendingPosition(null);
    }

    @Override
    public void uncheckAll() {
        if ((!this.selectionActive) || (this.mAdapter == null)) {
            return;
        }

        // Drops all keys, then clears each attached child's checkbox and reports that child as
        // unchecked.
        this.checkedKeys.clear();
        for (int i = 0; i < this.listView.getChildCount(); i++) {
            View child = this.listView.getChildAt(i);
            CheckBox cb = (CheckBox) child.findViewById(android.R.id.checkbox);
            if (cb != null) {
                cb.setChecked(false);
            }
            if (this.listView.editModeCallback != null)
                this.listView.editModeCallback.onItemChecked(child, false);
        }
        updatePendingPosition(null);
    }

    @Override
    public Integer getPendingPosition() {
        return this.pendingPosition;
    }
}
