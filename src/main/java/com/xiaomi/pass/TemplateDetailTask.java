/*
 * Fetches a pass template by id in the background and opens the detail screen in view mode with
 * it, unless the request failed or the activity was paused in the meantime.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.AsyncTask;

import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class TemplateDetailTask extends AsyncTask<Object, Object, Object> {
    final PassTabActivity activity;
    Response<PassTemplate> result;
    final String templateId;

    TemplateDetailTask(PassTabActivity activity, String templateId) {
        this.activity = activity;
        this.templateId = templateId;
    }

    protected void onPreExecute() {
        super.onPreExecute();
    }

    protected Object doInBackground(Object... args) {
        // The response is kept in a field rather than returned, and onPostExecute reads it from
        // there after AsyncTask hands control back to the main thread.
        this.result = PassApi.getPassTemplateById(this.templateId);
        return null;
    }

    protected void onPostExecute(Object object) {
        if (this.result != null && this.result.isSuccess() && !this.activity.paused) {
            PassTemplate template = this.result.mData;
            Intent intent = new Intent(this.activity, PassDetailActivity.class);
            intent.putExtra(PassDetailActivity.EXTRA_DETAIL_TYPE, PassDetailActivity.DETAIL_TYPE_VIEW);
            intent.putExtra("detail_data", template);
            this.activity.startActivity(intent);
        }
    }
}
