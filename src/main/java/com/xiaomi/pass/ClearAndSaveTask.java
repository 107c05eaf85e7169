/*
 * Replaces every row of the pass table with the given list on a background thread. The table is
 * cleared first and the list inserted afterwards, so the stored rows end up being exactly that
 * list.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.PassTable;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
class ClearAndSaveTask extends AsyncTask<Object, Object, Object> {
    final MyPassFragment fragment;
    final List passes;

    ClearAndSaveTask(MyPassFragment myPassFragment, List list) {
        this.fragment = myPassFragment;
        this.passes = list;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        PassTable.getInstance().clear();
        PassTable.getInstance().insertAll(this.passes);
        return null;
    }
}
