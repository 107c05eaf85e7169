package com.xiaomi.pass.util;

import android.content.Context;
import android.content.res.Resources;

/**
 * Density conversions on the system metrics, so they work before the app context is set.
 */
public class DimenUtils {

    public static int dpToPx(float dp) {
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
