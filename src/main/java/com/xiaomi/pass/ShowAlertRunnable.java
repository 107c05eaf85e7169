/*
 * Shows a dialog with no title, an OK button and the location permission message. Its click
 * handler is a LocationSettingsRunnable that receives this runnable. Strings are read from the
 * activity's resources each time it runs.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.res.Resources;

import com.xiaomi.pass.util.PassUtils;

class ShowAlertRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;

    ShowAlertRunnable(WebJsBridge bridge, Activity activity) {
        this.bridge = bridge;
        this.activity = activity;
    }

    public void run() {
        Resources resources = this.activity.getResources();
        String message = resources.getString(R.string.location_permission_name);
        String ok = resources.getString(android.R.string.ok);
        LocationSettingsRunnable clickListener = new LocationSettingsRunnable(this);
        PassUtils.showDialog(activity, null, ok, message, clickListener);
    }
}
