package com.xiaomi.pass;

import android.os.AsyncTask;

import com.xiaomi.pass.database.TemplateTable;

class SaveTemplateTask extends AsyncTask<Object, Object, Object> {
    final String templateId;

    SaveTemplateTask(DiscountListFragment fragment, String templateId) {
        this.templateId = templateId;
    }

    @Override
    protected Object doInBackground(Object... params) {
        // The cache keeps only templates that are still offered, as TemplateSyncTask writes it, so
        // a claimed template leaves it.
        TemplateTable.getInstance().deleteById(this.templateId);
        return null;
    }
}
