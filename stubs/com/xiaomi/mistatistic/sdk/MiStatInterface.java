/*
 * Stand-in for the statistics SDK's MiStatInterface. The statistics service is not
 * rebuilt: events and page views are written to the log only.
 */
package com.xiaomi.mistatistic.sdk;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public class MiStatInterface {
    private static final String TAG = "MiStatInterface";

    public static void recordCountEvent(String category, String key) {
        recordCountEvent(category, key, null);
    }

    public static void recordCountEvent(String category, String key, Map<String, String> params) {
        Log.v(TAG, "event " + category + "/" + key + (params == null ? "" : " " + params));
    }

    public static void recordPageStart(Context context, String page) {
        Log.v(TAG, "page start " + page);
    }

    public static void recordPageEnd() {
        Log.v(TAG, "page end");
    }
}
