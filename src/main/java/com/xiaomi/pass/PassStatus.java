/*
 * Persists two one-time UI flags in the private pass_info preferences, writing each change
 * synchronously with commit.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.content.SharedPreferences;

public class PassStatus {
    /**
     * Read-and-set: returns false on the very first call and true on every later one, because it
     * stores true right after reading.
     */
    public static boolean isOnceOpened(){
        SharedPreferences sp = GlobalData.getAppContext().getSharedPreferences("pass_info", Context.MODE_PRIVATE);
        boolean result = sp.getBoolean("once_opened",false);
        sp.edit().putBoolean("once_opened",true).commit();

        return result;
    }

    public static boolean shouldCTAShow(){
        SharedPreferences sp = GlobalData.getAppContext().getSharedPreferences("pass_info", Context.MODE_PRIVATE);
        // Defaults to true until setCTAShowAgain stores otherwise.
        boolean result = sp.getBoolean("cta_show_again",true);
        return result;
    }

    public static void setCTAShowAgain(boolean showAgain){
        SharedPreferences sp = GlobalData.getAppContext().getSharedPreferences("pass_info", Context.MODE_PRIVATE);
        sp.edit().putBoolean("cta_show_again",showAgain).commit();
    }

}
