/*
 * Records a stats event only as one info log line: package name, then category/event, then the
 * count prefixed with x, then the params map's string form.
 */
package com.miui.hybrid.accessory;

import android.content.Context;

import com.miui.hybrid.accessory.common.log.Logger;

import java.util.Map;

public class StatsTracker {

    private static final String TAG = "StatsTracker";

    public static void trackEvent(Context context, String category, String event, int count,
            Map<String, String> params) {
        Logger.info(TAG, context.getPackageName() + " " + category + "/" + event + " x" + count + " " + params);
    }
}
