/*
 * Sends the feedback content and contact through PassApi on a background thread and keeps the
 * response for onPostExecute. The submitting flag is cleared whatever the outcome. Success shows a
 * toast and closes the activity, failure shows a toast and leaves it open, and a null response
 * shows nothing.
 */
package com.xiaomi.pass;

import android.os.AsyncTask;
import android.widget.Toast;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class FeedbackSubmitTask extends AsyncTask<Object, Object, Object> {
    final FAQFeedbackActivity activity;
    final String content;
    final String contact;
    /**
     * Written in doInBackground and read in onPostExecute, which AsyncTask runs after it.
     */
    Response<Object> response;

    FeedbackSubmitTask(FAQFeedbackActivity activity, String content, String contact) {
        this.activity = activity;
        this.content = content;
        this.contact = contact;
    }

    @Override
    protected Object doInBackground(Object... params) {
        this.response = PassApi.sendFeedback(this.content, this.contact);
        return null;
    }

    protected void onPostExecute(Object result) {
        this.activity.submitting = false;
        if (this.response != null) {
            if (this.response.isSuccess()) {
                Toast.makeText(this.activity, R.string.feedback_success, Toast.LENGTH_SHORT).show();
                this.activity.finish();
            } else {
                Toast.makeText(this.activity, R.string.feedback_failed, Toast.LENGTH_SHORT).show();
            }
        }
    }
}
