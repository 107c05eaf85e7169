/*
 * Helpers for working with the separate pass app. They check that the app is installed and allowed
 * on this build, open its main screen, and query its remote service synchronously. queryRemote
 * binds to the service, waits on a future that the connection fills, then unbinds. It therefore
 * blocks its caller and refuses to run on the main thread.
 */
package com.xiaomi.pass;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.TimeUnit;

import miui.os.Build;

public class PassServiceHelper {
    public static final String PACKAGE_NAME = "com.xiaomi.pass";
    public static final String SERVICE_CLASS_NAME = "com.xiaomi.pass.PassRemoteService";

    public static String queryRemoteWithDefaultTimeout(Context context) {
        return queryRemote(context, 3000);
    }

    public static String queryRemote(Context context, long timeoutMillis) {
        // Service connection callbacks are delivered on the main thread, so waiting here on the
        // main thread would block the callback that fills the future.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            ServiceResultFuture<String> resultFuture = new ServiceResultFuture<>();
            Intent intent = new Intent();
            intent.setComponent(new ComponentName(PACKAGE_NAME, SERVICE_CLASS_NAME));
            PassInfoConnection passInfoConnection = new PassInfoConnection(resultFuture);
            String result = null;
            try {
                // Flag 1 is Context.BIND_AUTO_CREATE, which creates the service if it is not
                // already running.
                context.bindService(intent, passInfoConnection, 1);
                // A timeout, or any other exception from binding or waiting, is logged and leaves
                // the result null.
                result = resultFuture.get(timeoutMillis, TimeUnit.MILLISECONDS);
            } catch (Exception e) {
                Log.e(PACKAGE_NAME, Log.getStackTraceString(e));
            }
            // Unbinding runs after the try block, whether the wait succeeded or threw.
            context.unbindService(passInfoConnection);
            return result;
        }
        throw new RuntimeException("This method cannot be invoked in UI thread.");
    }

    public static void openMainActivity(Context context) {
        Intent intent = new Intent("com.xiaomi.pass.MAIN_ACTIVITY");
        intent.setPackage(PACKAGE_NAME);
        context.startActivity(intent);
    }

    public static boolean isPassAppAvailable(Context context) {
        // Returns false on tablets and on international builds even when the app is installed.
        if (Build.IS_TABLET || Build.IS_INTERNATIONAL_BUILD || !isPassAppInstalled(context)) {
            return false;
        }
        return true;
    }

    private static boolean isPassAppInstalled(Context context) {
        PackageInfo packageInfo = null;
        try {
            // Flag 0 asks only for basic package info. NameNotFoundException leaves packageInfo
            // null, which reads as not installed.
            packageInfo = context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
        } catch (PackageManager.NameNotFoundException e) {
        }
        return packageInfo != null;
    }
}
