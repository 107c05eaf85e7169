/*
 * Adds a pass from a template in the background, then updates the detail activity on the UI
 * thread. It refreshes the action button, stores the new pass and builds a result intent holding
 * it under detail_data. For templates assigned through an H5 page with a URL, it also records the
 * pass id, marks the pass assigned and opens that page. A failure shows a toast chosen by error
 * code.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassNavigator;

class PassTemplateFetchTask extends AsyncTask<Object, Object, Object> {
    final PassDetailActivity activity;
    Response<Pass> result;
    final PassTemplate template;

    PassTemplateFetchTask(PassDetailActivity passDetailActivity, PassTemplate passTemplate) {
        this.activity = passDetailActivity;
        this.template = passTemplate;
    }

    protected Object doInBackground(Object... objArr) {
        this.result = PassApi.addPass(this.template.passTemplateId);
        return null;
    }

    protected void onPostExecute(Object obj) {
        // The started flag is reset before the result is inspected, so it is cleared on every path
        // through this method.
        this.activity.h5AssignStarted = false;
        if (this.result.isSuccess()) {
            this.activity.refreshActionButton();
            this.activity.mPassInterface = this.result.mData;
            this.activity.resultIntent = new Intent();
            this.activity.resultIntent.putExtra("detail_data", this.activity.mPassInterface);
            // Both conditions must hold. An H5 assign method with an empty URL is handled like any
            // other template, and no page opens.
            if (Pass.ASSIGN_H5 == this.template.assignMethod && !TextUtils.isEmpty(this.template.h5AssignUrl)) {
                this.activity.passId = this.result.mData.passId;
                // An empty pass id only shows a toast and logs. The pass is not marked assigned
                // and the H5 page does not open.
                if (TextUtils.isEmpty(this.activity.passId)) {
                    Toast.makeText(this.activity, R.string.pass_add_failed, Toast.LENGTH_SHORT).show();
                    PassLog.warn("H5 passTemplate receive fail for passId is Empty. ");
                    return;
                }
                // assigned and pass_id go into the same result intent as detail_data, so whoever
                // reads the result gets all three.
                this.activity.assigned = true;
                this.activity.resultIntent.putExtra("assigned", this.activity.assigned);
                this.activity.resultIntent.putExtra("pass_id", this.activity.passId);
                PassNavigator.openH5AssignPage(this.activity, this.result.mData);
            }
        } else if (this.result.mErrorCode > 0) {
            Toast.makeText(this.activity, R.string.pass_add_h5_failed_, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(this.activity, R.string.pass_no_netework, Toast.LENGTH_SHORT).show();
        }
    }
}
