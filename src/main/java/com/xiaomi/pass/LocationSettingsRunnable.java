/*
 * Opens the system location settings screen from the activity held by the owning
 * ShowAlertRunnable.
 */
package com.xiaomi.pass;

import android.content.Intent;

class LocationSettingsRunnable implements Runnable {
    final ShowAlertRunnable owner;

    LocationSettingsRunnable(ShowAlertRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        Intent intent = new Intent("android.settings.LOCATION_SOURCE_SETTINGS");
        owner.activity.startActivity(intent);
    }
}
