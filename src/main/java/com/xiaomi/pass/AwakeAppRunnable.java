/*
 * Opens another app named in a JSON payload: when the package is installed it starts that app's
 * launch intent with the landing URL, otherwise it opens the market intent for the package. Bad
 * JSON and a missing target activity are logged rather than thrown, so these failures do not
 * propagate to the caller.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.text.TextUtils;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import org.json.JSONException;
import org.json.JSONObject;

class AwakeAppRunnable implements Runnable {
    final WebJsBridge bridge;
    final Activity activity;
    final String jsonData;

    AwakeAppRunnable(WebJsBridge bridge, String jsonData, Activity activity) {
        this.bridge = bridge;
        this.jsonData = jsonData;
        this.activity = activity;
    }

    public void run() {
        JSONObject apiResponse;
        String packageName;
        String landingPage;
        try {
            apiResponse = new JSONObject(this.jsonData);
            // optString returns an empty string for a missing key, so an absent PackageName lands
            // in the empty check below and an absent LandingUrl is passed on as empty.
            packageName = apiResponse.optString("PackageName");
            landingPage = apiResponse.optString("LandingUrl");
            if (TextUtils.isEmpty(packageName)) {
                PassLog.warn("Awake other app fail for package name is empty.");
                return;
            } else if (PassUtils.isPackageInstalled(packageName)) {
                Intent awakeApp = PassUtils.getLaunchIntent(this.activity, packageName, landingPage);
                // A null intent ends the call without any feedback to the user.
                if (awakeApp != null) {
                    this.activity.startActivity(awakeApp);
                    return;
                }
                return;
            } else {
                // Not installed: send the user to the market page instead
                Intent intent = PassUtils.getMarketIntent(this.activity, packageName, "xmpass");
                if (intent != null) {
                    this.activity.startActivity(intent);
                    return;
                }
                return;
            }
        } catch (JSONException e) {
            PassLog.logException(e);
        } catch (ActivityNotFoundException e) {
            PassLog.logException(e);
        }
    }
}
