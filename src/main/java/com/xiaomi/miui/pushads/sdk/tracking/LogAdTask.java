/*
 * AsyncTask that sends one ad action log off the main thread and reports the status to an optional
 * callback on the main thread. doInBackground ignores its arguments and calls sendAdLog with the
 * fields set in the constructor; onPostExecute forwards the returned status.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

import android.os.AsyncTask;

class LogAdTask extends AsyncTask<String, Integer, Integer> {

    String appId;
    String secret;
    ActionCallback callback;
    ActionInfo actionInfo;

    public LogAdTask(ActionCallback callback, String appId, String secret, ActionInfo actionInfo) {
        this.appId = appId;
        this.secret = secret;
        this.callback = callback;
        this.actionInfo = actionInfo;
    }

    @Override
    protected Integer doInBackground(String... values) {
        return AdLogSender.sendAdLog(appId, secret, actionInfo);
    }

    @Override
    protected void onPostExecute(Integer result) {
        super.onPostExecute(result);
        // The callback may be null, in which case the result is dropped.
        if (null != callback) {
            callback.onResult(result, actionInfo);
        }
    }

    @Override
    protected void onCancelled() {
        super.onCancelled();
        if (null != callback) {
            // Cancellation reports STATUS_ERROR, not STATUS_CANCELLED.
            callback.onResult(TraceConstants.STATUS_ERROR, actionInfo);
        }
    }
}
