/*
 * Adds a selection edit mode to the pull-down list. setEditModeListener creates an
 * ActionModeCallbackWrapper around the listener and a ListSelectionManager bound to the list's own
 * adapter. startEditMode and startEditModeAt open an ActionMode with that callback, and
 * finishEditMode ends the stored one. editModeCallback doubles as the on switch: each public
 * method checks it before touching editAdapter, and while it is null edit mode cannot start.
 */
package com.xiaomi.pass.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ActionMode;
import android.view.View;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;

public class EditableListView extends PullDownRefreshListViewN {
  static final int NO_POSITION = -1;
  public static final Long NO_ITEM_ID = Long.MIN_VALUE;

  ActionModeCallbackWrapper editModeCallback;
  ListSelectionManager editAdapter;
  ActionMode actionMode;
  AdapterView.OnItemClickListener savedItemClickListener;
  boolean savedClickable;
  boolean savedLongClickable;
  boolean savedPullDownEnabled;
  /**
   * Null when edit mode was started without a row, otherwise the row passed to startEditModeAt.
   */
  Integer selectedPosition;

  public EditableListView(Context context) {
    super(context);
  }

  public EditableListView(Context context, AttributeSet attr) {
    super(context, attr);
  }

  @Override
  public void setAdapter(ListAdapter adapter) {
    super.setAdapter(adapter);

    // Rebinds selection to the caller's adapter rather than to the header wrapper ListView builds
    // around it.
    if (editModeCallback != null) {
      editAdapter.setAdapter(adapter);
    }
  }

  /**
   * Sets the listener for edit mode events, with long click starting edit mode
   */
  public void setEditModeListener(ChoiceModeListener listener) {
    setEditModeListener(listener, true);
  }

  public void setEditModeListener(ChoiceModeListener listener,
    boolean readyOnItemLongClick) {

    if (listener != null) {
      if (editModeCallback == null) {
        editModeCallback = new ActionModeCallbackWrapper(this);
      }
      editModeCallback.setDelegate(listener);
      if (editAdapter == null) {
        editAdapter = new ListSelectionManager(this);
      } else {
        // An existing manager is reused with its selection cleared.
        editAdapter.clear();
      }

      if (readyOnItemLongClick) {
        setOnItemLongClickListener(new ItemLongClickHandler(this));
      }

      // getAdapter returns a HeaderViewListAdapter when headers exist, as the pull-down header
      // does, so the manager is given the inner adapter.
      if (!editAdapter.hasAdapter() && getAdapter() != null) {
        ListAdapter adapter = getAdapter();
        if (adapter instanceof HeaderViewListAdapter) {
          adapter = ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        editAdapter.setAdapter(adapter);
      }
    } else {
      // editAdapter is kept, so a later listener reuses and clears it.
      editModeCallback = null;
    }
  }

  /**
   * Call this to force the edit mode on-screen
   */
  public void startEditMode() {
    // isSelecting guards against opening a second action mode.
    if (editModeCallback != null && !editAdapter.isSelecting()) {
      selectedPosition = null;
      actionMode = startActionMode(editModeCallback);
    }
  }

  public void startEditModeAt(View v, int position) {
    if (editModeCallback != null && !editAdapter.isSelecting()) {
      selectedPosition = position;
      actionMode = startActionMode(editModeCallback);
    }
  }

  /**
   * Call this to force the edit mode off-screen
   */
  public void finishEditMode() {
    if (editModeCallback != null && editAdapter.isSelecting()) {
      selectedPosition = null;
      actionMode.finish();
    }
  }

  /**
   * @return true if the adapter is appearing in the editable state
   */
  public boolean isEditing() {
    return (editModeCallback != null ? editAdapter.isSelecting() : false);
  }

  /**
   * If you need direct access to manipulate the adapter directly
   */
  public ItemSelection getEditModeAdapter() {
    return (editModeCallback != null ? editAdapter : null);
  }
}
