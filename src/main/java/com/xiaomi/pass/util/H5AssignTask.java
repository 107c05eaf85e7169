/*
 * Fetches the template off the main thread. On the main thread it then either shows a generic
 * error toast or starts the assign page with the template's H5 URL, H5 parameter and id.
 */
package com.xiaomi.pass.util;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.pass.DiscountAssignActivity;
import com.xiaomi.pass.R;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

/**
 * Fetches a pass template, then opens its H5 assign page (DiscountAssignActivity, request 1),
 * which posts the template's H5 parameter to its H5 URL.
 */
final class H5AssignTask extends AsyncTask<Object, Object, Response<PassTemplate>> {
    /**
     * This activity shows the toast and starts the assign page, so the assign result returns to
     * its onActivityResult.
     */
    final Activity activity;
    final String passTemplateId;

    H5AssignTask(Activity activity, String passTemplateId) {
        this.activity = activity;
        this.passTemplateId = passTemplateId;
    }

    @Override
    protected Response<PassTemplate> doInBackground(Object... objects) {
        return PassApi.getPassTemplateById(passTemplateId);
    }

    @Override
    protected void onPostExecute(Response<PassTemplate> result) {
        // A null response, a failed response or an empty H5 URL all end here. Short-circuit order
        // means result.mData is read only after the response is non-null and successful.
        if (result == null || !result.isSuccess() || TextUtils.isEmpty(result.mData.h5AssignUrl)) {
            Toast.makeText(activity, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
            return;
        }
        Intent intent = new Intent(activity, DiscountAssignActivity.class);
        intent.putExtra(DiscountAssignActivity.EXTRA_WEB_URL, result.mData.h5AssignUrl);
        intent.putExtra(DiscountAssignActivity.EXTRA_DATA, result.mData.h5AssignParam);
        // The id is passed along with the values taken from the response, so the assign page knows
        // which template it serves.
        intent.putExtra(DiscountAssignActivity.EXTRA_TEMPLATE_ID, passTemplateId);
        activity.startActivityForResult(intent, 1);
    }
}
