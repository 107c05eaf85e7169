/*
 * Receives the market SDK's update check result and acts through an activity held by weak
 * reference, so a finished activity can be collected and the result is then dropped. Status 0 runs
 * a new g task, status 1 and status 3 each show a fixed toast, and status 2 does nothing. Any
 * other status shows a generic toast and logs a warning.
 */
package com.xiaomi.pass;

import android.widget.Toast;

import com.xiaomi.pass.log.PassLog;

import java.lang.ref.WeakReference;

class AppUpdateCallback implements com.xiaomi.market.sdk.UpdateCallback {
    WeakReference<PassTabActivity> activityRef;

    public AppUpdateCallback(PassTabActivity activity) {
        this.activityRef = new WeakReference(activity);
    }

    @Override
    public void onResult(int updateStatus, com.xiaomi.market.sdk.UpdateInfo response) {
        PassTabActivity activity = this.activityRef.get();
        if (activity != null) {
            if (updateStatus == 0) {
                new com.xiaomi.market.sdk.g().execute(new Void[0]);
            } else if (updateStatus == 3) {
                Toast.makeText(activity, R.string.newest_version, Toast.LENGTH_SHORT).show();
            } else if (updateStatus == 1) {
                Toast.makeText(activity, R.string.self_check_market, Toast.LENGTH_SHORT).show();
            } else if (updateStatus != 2) {
                Toast.makeText(activity, R.string.other_update_status, Toast.LENGTH_SHORT).show();
                PassLog.warn("Update app. updateStatus is " + updateStatus);
            }
        }
    }
}
