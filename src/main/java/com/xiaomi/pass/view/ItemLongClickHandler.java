/*
 * Long-pressing a list item starts the list's edit mode at that view and position.
 */
package com.xiaomi.pass.view;

import android.view.View;
import android.widget.AdapterView;

class ItemLongClickHandler implements AdapterView.OnItemLongClickListener {
    final EditableListView listView;

    ItemLongClickHandler(EditableListView elv) {
        this.listView = elv;
    }

    @Override
    public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        this.listView.startEditModeAt(view, position);
        // Returning true consumes the long press.
        return true;
    }
}
