/*
 * Drives the contextual action bar while passes are being selected in the editable list. The
 * checked keys come from the inherited selection; countStickPasses matches them against the owner
 * fragment's passes. That count sets the stick action's title and enabled state in
 * onPrepareActionMode and picks the request sent when it is tapped. Delete shows a confirmation
 * dialog whose confirm action is a DeleteConfirmedRunnable built on this callback.
 */
package com.xiaomi.pass;

import android.app.Fragment;
import android.content.Context;
import android.content.res.Resources;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.view.EditableListView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import miui.app.Activity;

class PassSelectionActionModeCallback extends ListActionModeCallback<Pass> {

    /**
     * Owner fragment
     */
    final MyPassFragment owner;

    public PassSelectionActionModeCallback(MyPassFragment owner, Activity activity, EditableListView listView) {
        // No refresh fragment is passed to the base class on this path.
        this(owner, activity, null, listView);
    }

    public PassSelectionActionModeCallback(MyPassFragment owner, Activity activity,
                                      Fragment refreshFragment, EditableListView listView) {
        super(activity, refreshFragment, listView);
        this.owner = owner;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        switch (item.getItemId()) {
            case R.id.topStickyAction:
                HashSet<String> selectedIds = selection.getCheckedKeys();
                int selectedSize = selectedIds.size();
                if (!selectedIds.isEmpty()) {
                    int stickRequestType = -1;

                    // Untop is sent only when every selected pass is stuck, and top only
                    // when none is. A mixed selection keeps -1 and sends nothing.
                    int stickNum = countStickPasses(selectedIds);
                    // With an empty selection both checks would hold and top would win; the
                    // isEmpty guard keeps that from happening. Example: three selected with three
                    // stuck gives untop.
                    if(stickNum == selectedSize) stickRequestType = MyPassFragment.TYPE_UNTOP;
                    if(stickNum == 0) stickRequestType = MyPassFragment.TYPE_TOP;

                    if(stickRequestType >= 0) {
                        // The request gets a list copy of the ids, not the live set.
                        ArrayList<String> ids = new ArrayList<String>(selectedIds);
                        owner.requestPassChange(stickRequestType,ids);
                    }
                }
                // Edit mode ends on every stick tap, even when a mixed selection sent nothing.
                listView.finishEditMode();
                return true;
            case R.id.delete:
                // Prepare and display a custom dialog that asks the user to confirm the deletion.
                Context activity = owner.getActivity();

                // The owner must be attached to an activity here.
                Resources res = activity.getResources();
                String title = res.getString(R.string.pass_delete_title);
                String message = res.getString(R.string.pass_delete_msg);

                int selectedCount = selection.getCheckedKeys().size();
                // The count picks the plural form and is also its format argument, so two selected
                // passes yield the plural text for 2.
                String posBtn = res.getQuantityString(R.plurals.pass_delete_imperative, selectedCount, selectedCount);
                DeleteConfirmedRunnable confirmedCallback = new DeleteConfirmedRunnable(this);

                View contentView = View.inflate(activity,R.layout.dialog_remove_content_layout, null);
                TextView view = (TextView) contentView.findViewById(R.id.content);
                view.setText(posBtn);

                PassUtils.showCustomDialog(activity, title, message, contentView, confirmedCallback, null);

                return true;
            default:
                return super.onActionItemClicked(mode, item);
        }
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        // Inflate the menu for the CAB
        MenuInflater inflater = mode.getMenuInflater();
        inflater.inflate(R.menu.mms_edit_mode, menu);
        // Icons are set by position, so they depend on the item order in the mms_edit_mode menu
        // resource.
        menu.getItem(0).setIcon(R.drawable.action_button_stick_light);
        menu.getItem(1).setIcon(R.drawable.action_button_delete_light);
        return super.onCreateActionMode(mode, menu);
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        HashSet<String> set = selection.getCheckedKeys();
        int selectedNum = set.size();

        menu.findItem(R.id.delete).isEnabled();

        // Mirrors onActionItemClicked: the stick action is enabled only when none or all of the
        // selected passes are stuck; delete is enabled whenever something is selected.
        if (selectedNum > 0) {
            int stickNum = countStickPasses(set);
            if (stickNum == 0) {
                setItemTitle(menu, R.id.topStickyAction, R.string.pass_stick_action_mode_title);
                setItemEnabled(menu, R.id.topStickyAction, true);
            } else if (stickNum == set.size()) {
                setItemTitle(menu, R.id.topStickyAction, R.string.pass_cancel_stick_action_mode_title);
                setItemEnabled(menu, R.id.topStickyAction, true);
            } else {
                setItemEnabled(menu, R.id.topStickyAction, false);
            }
            setItemTitle(menu, R.id.delete, R.string.pass_action_mode_title);
            setItemEnabled(menu, R.id.delete, true);
        } else {
            setItemEnabled(menu, R.id.delete, false);
            setItemTitle(menu, R.id.delete, R.string.pass_action_mode_title);
            setItemEnabled(menu, R.id.topStickyAction, false);
        }
        return true;
    }

    private int countStickPasses(Set<String> ids){
        int stickNum = 0;
        for(String id: ids){
            // Each id is checked against every pass, so the cost is ids times passes; passes
            // sharing an id each count, and ids absent from the list add nothing, which makes the
            // selection look mixed.
            for(Pass pass : owner.passes){
                if(pass.passId.equals(id) && pass.stick == 1) {
                    stickNum++;
                }
            }
        }
        return stickNum;
    }

}
