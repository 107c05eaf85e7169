package com.xiaomi.pass;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

/**
 * Hands each GPS fix to the bridge, which answers the page's getLocation callback.
 */
class GpsLocationListener implements LocationListener {
    final WebJsBridge bridge;

    GpsLocationListener(WebJsBridge bridge) {
        this.bridge = bridge;
    }

    @Override
    public void onLocationChanged(Location location) {
        bridge.updateLocation(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
