/*
 * Helpers for acting on a pass: copying text to the clipboard, building the JSON payload handed to
 * the target app or page, and launching that target. usePass picks the destination from the pass's
 * landingType and attaches the payload from generatePassJsonString under the extra key Data. It
 * then starts the activity and reports the destination code through uploadUsePassInfo on a
 * background task. The device identifier in the payload is computed once and cached in a static
 * field.
 */
package com.xiaomi.pass.utils;

import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.xiaomi.pass.GlobalData;
import com.xiaomi.pass.PassConsumeActivity;
import com.xiaomi.pass.R;
import com.xiaomi.pass.XMAccountManager;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassManager;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.AsyncExecutor;

import org.json.JSONException;
import org.json.JSONObject;

public class PassUtils {
    /**
     * Replaces the system clipboard content with the given plain text.
     */
    public static void copy2Clipboard(String password) {
        ClipboardManager clip = (ClipboardManager) GlobalData.getAppContext().getSystemService(Context.CLIPBOARD_SERVICE);
        clip.setText(password);
    }

    /**
     * 获取当前pass的数据报文
     *
     * @param pass
     */
    public static String generatePassJsonString(Pass pass) throws JSONException {
        // The payload keys are fixed; the IMEI value may be null when blockingGetIMEI failed.
        JSONObject ret = new JSONObject();
        ret.put("XiaomiId", XMAccountManager.getInstance().getUserId());
        ret.put("IMEI", blockingGetIMEI());
        ret.put("PlanId", pass.passTemplateId);
        ret.put("PassId", pass.passId);
        ret.put("ExternalPassId", pass.externalPassId);
        ret.put("Passcode", pass.getInfo().passCode);
        ret.put("Extension", pass.getInfo().extension);
        return ret.toString();
    }

    /**
     * Process-wide cache; it stays null after a failure, so the next call tries again.
     */
    private static String sCachedIMEI = null;

    public static String blockingGetIMEI() {
        if (sCachedIMEI != null) {
            return sCachedIMEI;
        }
        try {
            TelephonyManager tm =
                    (TelephonyManager) GlobalData.getAppContext().getSystemService(Context.TELEPHONY_SERVICE);
            // Only the MD5 result is cached, not the raw device ID.
            sCachedIMEI = com.xiaomi.pass.util.Md5Util.md5(tm.getDeviceId());
        } catch (Throwable e) {
            // Any Throwable is logged and yields null instead of propagating to the caller.
            PassLog.e(e);
            sCachedIMEI = null;
        }
        return sCachedIMEI;
    }

    /**
     * <p/>
     * 通用跳转 通过intent跳转激活或者Pass列表界面
     * paramName:Data
     * param:根据接口协议定义
     *
     */
    public static void usePass(Context context, Pass pass) {
        try {
            // landingType 1 opens a separate app and 2 opens the in-app PassConsumeActivity; any
            // other value starts nothing and uploads nothing.
            int landingType = pass.getInfo().landingType;
            PassLog.v(landingType + " , " + pass.getInfo().appPackageName);
            if (Pass.LANDING_APP == landingType) {
                boolean installed = com.xiaomi.pass.util.PassUtils.isPackageInstalled(pass.getInfo().appPackageName);
                if (installed) {
                    /**
                     * 通过验证，可以跳转intent,激活或者pass列表界面
                     */
                    Intent i = null;
                    // A non-empty landingUrl is used as the activity class name inside
                    // appPackageName; otherwise the package's launch intent is used, which can be
                    // null, and then nothing starts.
                    if (!TextUtils.isEmpty(pass.getInfo().landingUrl)) {
                        i = new Intent();
                        i.setComponent(new ComponentName(pass.getInfo().appPackageName, pass.getInfo().landingUrl));
                    } else {
                        try {
                            i = context.getPackageManager().getLaunchIntentForPackage(pass.getInfo().appPackageName);
                        } catch (Exception e) {
                            PassLog.e("Cause: " + e.getMessage());
                        }
                    }
                    if (i != null) {
                        i.putExtra("Data", generatePassJsonString(pass));
                        // NEW_TASK lets the activity start from a context that is not an activity.
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            // Resolving first shows a toast when no activity matches, instead of
                            // failing in startActivity; use is reported (code 2) only after a
                            // successful start.
                            if (null != context.getPackageManager().
                                    resolveActivity(i, PackageManager.MATCH_DEFAULT_ONLY)) {
                                context.startActivity(i);
                                uploadUsePassInfo(pass, 2);
                            } else {
                                Toast.makeText(context, R.string.component_not_found, Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            PassLog.e("Cause: " + e.getMessage());
                        }
                    }
                } else {
                    // The app is not installed, so this opens the market page built from the
                    // market_url string and the package name, then reports code 1 once it started.
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                                               Uri.parse(context.getString(R.string.market_url,
                                                                           pass.getInfo().appPackageName)));
                    try {
                        context.startActivity(intent);
                        uploadUsePassInfo(pass, 1);
                    } catch (Exception e) {
                        PassLog.e("Cause: " + e.getMessage());
                    }
                }
            } else if (2 == landingType) {
                // The landing URL goes to PassConsumeActivity as the url extra; this use is
                // reported as code 3.
                Intent intent = new Intent(context, PassConsumeActivity.class);
                intent.putExtra("url", pass.getInfo().landingUrl);
                intent.putExtra("Data", generatePassJsonString(pass));
                context.startActivity(intent);
                uploadUsePassInfo(pass, 3);
            }
        } catch (JSONException e) {
            PassLog.e(e);
        }
    }

    /**
     * Runs PassManager.uploadPassUseInfo off the calling thread via AsyncExecutor.execute
     * and ignores the result; appDestination is 1, 2 or 3, as set in usePass.
     */
    public static void uploadUsePassInfo(final Pass pass, final int appDestination) {
        AsyncExecutor.execute(new AsyncTask<Object, Object, Object>() {
            @Override
            protected Object doInBackground(Object... params) {
                PassManager.uploadPassUseInfo(pass, appDestination);
                return null;
            }
        });
    }
}
