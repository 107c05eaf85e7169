/*
 * Deletes the passes with the given ids from the pass table on a background thread. The fragment
 * is kept as a field but is not used in this work.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.PassTable;

import java.util.List;

@SuppressWarnings({"unchecked", "rawtypes"})
class PassCacheWriteTask extends AsyncTask<Object, Object, Object> {
    final MyPassFragment fragment;
    final List passes;

    PassCacheWriteTask(MyPassFragment myPassFragment, List list) {
        this.fragment = myPassFragment;
        this.passes = list;
    }

    @Override // android.os.AsyncTask
    protected Object doInBackground(Object... objArr) {
        PassTable.getInstance().deleteByIds(this.passes);
        return null;
    }
}
