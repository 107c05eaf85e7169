/*
 * Stores the application context for static access; getAppContext returns null until initialize
 * has been called.
 */
package com.xiaomi.pass;

import android.content.Context;

public class AppContextHolder {
    private static Context appContext;

    private AppContextHolder() {
    }

    public static void initialize(Context context) {
        appContext = context.getApplicationContext();
    }

    public static Context getAppContext() {
        return appContext;
    }
}
