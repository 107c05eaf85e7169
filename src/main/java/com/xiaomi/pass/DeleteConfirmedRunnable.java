package com.xiaomi.pass;

import java.util.ArrayList;

/**
 * The confirmed delete of the pass list's edit mode: removes the selected passes and leaves edit
 * mode.
 */
class DeleteConfirmedRunnable implements Runnable {
    final PassSelectionActionModeCallback host;

    DeleteConfirmedRunnable(PassSelectionActionModeCallback host) {
        this.host = host;
    }

    @Override
    public void run() {
        this.host.owner.requestPassChange(MyPassFragment.TYPE_DELETE, new ArrayList<String>(this.host.selection.getCheckedKeys()));
        this.host.listView.finishEditMode();
    }
}
