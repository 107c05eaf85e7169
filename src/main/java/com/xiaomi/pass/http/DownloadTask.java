/*
 * Runs NetworkUtils.download on a background thread through AsyncTask, writing what is fetched
 * from url into the caller's stream, then passes the boolean outcome to the callback on the main
 * thread. The three-argument constructor sets secure to false and context to null.
 */
package com.xiaomi.pass.http;

import android.content.Context;
import android.os.AsyncTask;

import java.io.OutputStream;

class DownloadTask extends AsyncTask<Void, Void, Boolean> {
    private String url;
    private OutputStream outputStream;
    private DownloadCallback callback;
    private boolean secure;
    private Context context;

    public DownloadTask(String url, OutputStream os, DownloadCallback callback) {
        this(url, os, callback, false, null);
    }

    public DownloadTask(String url, OutputStream os, DownloadCallback callback, boolean secure,
            Context context) {
        this.url = url;
        this.outputStream = os;
        this.callback = callback;
        this.secure = secure;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Void... params) {
        return NetworkUtils.download(url, outputStream, secure, context);
    }

    @Override
    protected void onPostExecute(Boolean result) {
        callback.onResult(result);
    }
}
