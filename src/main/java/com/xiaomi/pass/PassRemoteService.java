/*
 * Bound service that exposes status through PassInfoBinder. getInfoWithTimeout runs FetchInfoTask
 * on the executor and blocks its caller until the result arrives or time runs out. buildStatusJson
 * wraps the outcome as a small JSON string for the binder.
 */
package com.xiaomi.pass;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.text.TextUtils;

import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;

public class PassRemoteService extends Service {

    private Binder infoBinder = new PassInfoBinder(this);

    @Override
    public IBinder onBind(Intent intent) {
        return infoBinder;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        return super.onUnbind(intent);
    }

    final String getInfoWithTimeout() {
        ResultFuture<String> future = new ResultFuture<String>();
        FetchInfoTask task = new FetchInfoTask(this, future);
        AsyncExecutor.execute(task);
        String status = null;
        try {
            // Waits at most 2000 ms. A timeout, interruption or task failure is logged and leaves
            // status null, which buildStatusJson treats as no status.
            status = future.get(2000, TimeUnit.MILLISECONDS);
        } catch (Exception e) {
            PassLog.e(e);
        }
        return status;
    }

    static String buildStatusJson(String status) {
        String res = null;
        try {
            JSONObject root = new JSONObject();
            // A non-empty status gives {"status": status, "red": true}. Otherwise "red" is the
            // negation of checkAndMarkFirstOpen(), and a JSONException makes the result null.
            if (!TextUtils.isEmpty(status)) {
                root.put("status", status);
                root.put("red", true);
            } else {
                boolean hasShown = !PassPreferences.checkAndMarkFirstOpen();
                root.put("red", hasShown);
            }
            PassLog.v("Status JSON: " + root.toString());
            res = root.toString();
        } catch (JSONException e) {
            PassLog.e(e);
        }
        return res;
    }
}
