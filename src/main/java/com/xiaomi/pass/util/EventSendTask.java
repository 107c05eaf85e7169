/*
 * Reports a single LogEntry through PassApi.reportUserBehavior off the calling thread and holds
 * the returned response in result.
 */
package com.xiaomi.pass.util;

import android.os.AsyncTask;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

class EventSendTask extends AsyncTask<Object, Object, Object> {
    final EventTracker owner;
    final LogEntry event;

    Response<Object> result;

    EventSendTask(EventTracker owner, LogEntry event) {
        this.owner = owner;
        this.event = event;
    }

    @Override
    protected Object doInBackground(Object... voids) {
        // This runs on the AsyncTask worker thread, so the network call does not block the thread
        // that started the task.
        result = PassApi.reportUserBehavior(event);
        return null;
    }

    @Override
    protected void onPostExecute(Object o) {
    }
}
