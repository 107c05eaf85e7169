/*
 * Stores a few app flags and counters in the private "pass_info" preferences. Each method opens
 * the preferences through the application context and either reads one key with a default or
 * writes it with commit. commit writes synchronously on the calling thread.
 */
package com.xiaomi.pass;

import android.content.SharedPreferences;

public class PassPreferences {
    private static final String KEY_ONCE_OPENED = "once_opened";
    public static final String KEY_CTA_SHOW_AGAIN = "cta_show_again";
    public static final String KEY_SHORTCUT_SHOWN = "shortcut_shown";
    public static final String KEY_STARTUP_TIME = "startup_time";
    private static final String PREFS_NAME = "pass_info";

    /**
     * Returns whether the app was opened before and marks it as opened. The first call returns
     * false and every later call returns true.
     */
    public static boolean checkAndMarkFirstOpen() {
        SharedPreferences sharedPreferences = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0);
        boolean openedBefore = sharedPreferences.getBoolean(KEY_ONCE_OPENED, false);
        sharedPreferences.edit().putBoolean(KEY_ONCE_OPENED, true).commit();
        return openedBefore;
    }

    public static boolean isCtaShowAgain() {
        // Defaults to true, so the prompt is shown until it is turned off.
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0).getBoolean(KEY_CTA_SHOW_AGAIN, true);
    }

    public static void setCtaShowAgain(boolean z) {
        AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(KEY_CTA_SHOW_AGAIN, z).commit();
    }

    public static void incrementStartupTime() {
        SharedPreferences sharedPreferences = AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0);
        // Read-modify-write: the count starts at 0 and goes 1, 2, 3 over successive calls. Two
        // calls at the same time could both read the same value.
        int startTime = sharedPreferences.getInt(KEY_STARTUP_TIME, 0) + 1;
        sharedPreferences.edit().putInt(KEY_STARTUP_TIME, startTime).commit();
    }

    public static int getStartupTime() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0).getInt(KEY_STARTUP_TIME, 0);
    }

    public static void setShortcutShown(boolean shown) {
        AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0).edit().putBoolean(KEY_SHORTCUT_SHOWN, shown).commit();
    }

    public static boolean isShortcutShown() {
        return AppContextHolder.getAppContext().getSharedPreferences(PREFS_NAME, 0).getBoolean(KEY_SHORTCUT_SHOWN, false);
    }
}
