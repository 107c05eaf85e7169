/*
 * Item tap listener used while the list is selecting: it converts the tapped list position to an
 * adapter position and toggles that item, ignoring taps on header and footer rows.
 */
package com.xiaomi.pass.view;

import android.view.View;
import android.widget.AdapterView;

class ItemClickHandler implements AdapterView.OnItemClickListener {
    final ActionModeCallbackWrapper choiceDelegate;

    ItemClickHandler(ActionModeCallbackWrapper choiceDelegate) {
        this.choiceDelegate = choiceDelegate;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        int headerAdjustedPosition = this.choiceDelegate.toHeaderAdjustedPosition(position);
        if (headerAdjustedPosition != EditableListView.NO_POSITION)
            this.choiceDelegate.listView.editAdapter.toggleItem(view, headerAdjustedPosition);
    }
}
