/*
 * Process-wide static holder for the application context, screen metrics and the current
 * PassTabActivity. initialize must run before getAppContext or any screen field is read, otherwise
 * those stay null or zero. It keeps the application context instead of the context it is given, so
 * an activity passed in is not held.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.graphics.Matrix;
import android.util.DisplayMetrics;

public class GlobalData {

    private static Context sAppContext;

    private static PassTabActivity tabActivity;

    public static DisplayMetrics screenMatrix;

    public static float screenRate = 0f;

    public static float screenDensity = 0f;

    public static int SCREEN_WIDTH = 0;

    public static int SCREEN_HEIGHT = 0;

    public static Matrix screenRateMatrix;

    public static void initialize(final Context context) {
        GlobalData.sAppContext = context.getApplicationContext();
        GlobalData.calculateScreenRate(context);

    }

    public static Context getAppContext() {
        return sAppContext;
    }

    private static void calculateScreenRate(final Context context) {
        GlobalData.screenMatrix = context.getResources().getDisplayMetrics();
        SCREEN_WIDTH = GlobalData.screenMatrix.widthPixels;
        SCREEN_HEIGHT = GlobalData.screenMatrix.heightPixels;
        // Scale relative to 240 dpi, with the cast done before dividing so the result is not
        // truncated. For example, 480 dpi gives 2.0 and 160 dpi gives about 0.667.
        GlobalData.screenRate = (float) GlobalData.screenMatrix.densityDpi / 240;
        GlobalData.screenDensity = GlobalData.screenMatrix.density;

        // Uniform scale matrix built from the same screenRate, for callers that transform by
        // density.
        GlobalData.screenRateMatrix = new Matrix();
        GlobalData.screenRateMatrix.setScale(GlobalData.screenRate, GlobalData.screenRate);
        // Normalises to portrait so SCREEN_WIDTH always ends as the shorter side, e.g. 1920x1080
        // becomes width 1080, height 1920. The widthPixels and heightPixels fields of screenMatrix
        // are left unswapped.
        if (SCREEN_WIDTH > SCREEN_HEIGHT) {
            int swap = SCREEN_HEIGHT;
            SCREEN_HEIGHT = SCREEN_WIDTH;
            SCREEN_WIDTH = swap;
        }
    }

    /**
     * Callers set this reference and must clear it themselves with clearTabActivity. Until then
     * getTabActivity keeps returning the same instance.
     */
    public static void initTabActivity(final PassTabActivity activity) {
        tabActivity = activity;
    }

    public static void clearTabActivity() {
        tabActivity = null;
    }

    public static PassTabActivity getTabActivity() {
        return tabActivity;
    }
}
