package com.xiaomi.pass.util;

import android.app.Activity;
import android.content.Intent;

import com.xiaomi.pass.MiPassAccount;
import com.xiaomi.pass.PassConsumeActivity;
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.log.PassLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Uses a pass where its landing type points: landing type 1 opens the partner app (or its market
 * page when the app is missing), landing type 2 the consume page. Each use is then reported to the
 * server through UsePassTask with the destination 1 (market), 2 (app) or 3 (consume page).
 */
public class PassNavigator {

    public static void openPass(Activity activity, Pass pass) {
        BasicPassInfo info = pass.getInfo();
        try {
            if (Pass.LANDING_APP == info.landingType) {
                if (PassUtils.isPackageInstalled(info.appPackageName)) {
                    // LandingUrl names the activity inside the partner package, or is a uri.
                    Intent intent = PassUtils.getLaunchIntent(activity, info.appPackageName, info.landingUrl);
                    if (intent != null) {
                        start(activity, intent.putExtra("Data", getPassData(pass)), pass, 2);
                    }
                } else {
                    start(activity, PassUtils.getMarketIntent(activity, info.appPackageName, null), pass, 1);
                }
            } else if (2 == info.landingType) {
                Intent intent = new Intent(activity, PassConsumeActivity.class);
                intent.putExtra("url", info.landingUrl);
                intent.putExtra("Data", getPassData(pass));
                start(activity, intent, pass, 3);
            }
        } catch (JSONException e) {
            PassLog.logException(e);
        }
    }

    /**
     * The card viewer's copy button uses the pass the same way.
     */
    public static void navigate(Activity activity, Pass pass) {
        openPass(activity, pass);
    }

    /**
     * Opens the H5 assign page of the pass's template once the template (its H5 URL and
     * parameter) is fetched.
     */
    public static void openH5AssignPage(Activity activity, Pass pass) {
        AsyncExecutor.execute(new H5AssignTask(activity, pass.passTemplateId));
    }

    /**
     * The use is reported only after the start succeeded.
     */
    private static void start(Activity activity, Intent intent, Pass pass, int destination) {
        if (intent == null) {
            return;
        }
        try {
            activity.startActivity(intent);
            AsyncExecutor.execute(new UsePassTask(pass, destination));
        } catch (Exception e) {
            PassLog.logException(e);
        }
    }

    /**
     * The payload handed to the partner app or page.
     */
    private static String getPassData(Pass pass) throws JSONException {
        JSONObject json = new JSONObject();
        json.put("XiaomiId", MiPassAccount.getInstance().getUserId());
        json.put("IMEI", PassUtils.getDeviceIdMd5());
        json.put("PlanId", pass.passTemplateId);
        json.put("PassId", pass.passId);
        json.put("ExternalPassId", pass.externalPassId);
        json.put("Passcode", pass.passCode);
        json.put("Extension", pass.getInfo().extension);
        return json.toString();
    }
}
