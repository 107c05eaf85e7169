/*
 * Background task that empties the template, pass and FAQ tables off the main thread;
 * PassLoginCallback starts it on logout, and it returns nothing.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.FaqTable;
import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.database.TemplateTable;

class CacheClearTask extends AsyncTask<Object, Object, Object> {
    final PassLoginCallback loginCallback;

    CacheClearTask(PassLoginCallback callback) {
        this.loginCallback = callback;
    }

    protected Object doInBackground(Object... args) {
        TemplateTable.getInstance().clear();
        PassTable.getInstance().clear();
        FaqTable.getInstance().clear();
        return null;
    }
}
