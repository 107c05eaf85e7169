/*
 * Replaces the cached FAQ rows with the given items on a background thread, clearing the table
 * before inserting, so old rows are not mixed with the new ones.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.FaqTable;

import java.util.List;

class FaqSaveTask extends AsyncTask<Object, Object, Object> {
    final FAQFeedbackActivity activity;
    final List items;

    FaqSaveTask(FAQFeedbackActivity activity, List items) {
        this.activity = activity;
        this.items = items;
    }

    @Override
    protected Object doInBackground(Object... params) {
        FaqTable.getInstance().clear();
        FaqTable.getInstance().insertAll(this.items);
        return null;
    }
}
