/*
 * Keeps one shared AppConfig that is read from JSON in private SharedPreferences and written back
 * by saveConfig. getInstance loads it lazily; init reloads it and may also schedule a background
 * UserInfoLoadTask. Reloads are throttled to one per second and task scheduling to one per 15
 * minutes, each tracked in a static timestamp.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.PassUtils;

public class AppConfig {
    public static final String PREF_KEY = "PassApplicationConfig_PREF_KEY";
    /**
     * Minimum gap in milliseconds between two reads of the stored JSON.
     */
    private static final long LOAD_INTERVAL = 1000L;
    /**
     * 900000 ms is 15 minutes between two schedulings of the remote task.
     */
    private static final long FETCH_INTERVAL = 900000L;
    static AppConfig instance;
    private static long lastLoadTime = 0L;
    private static long lastFetchTime = 0L;
    public String configInfo;
    public boolean debug;

    /**
     * Loads through AppContextHolder, so initialize must have run before the first call.
     */
    public static AppConfig getInstance() {
        if (instance == null) {
            loadConfig(AppContextHolder.getAppContext());
        }
        return instance;
    }

    private static SharedPreferences getPrefs(Context context) {
        return context.getSharedPreferences(AppConfig.class.getName(), Context.MODE_PRIVATE);
    }

    public static void init(Activity activity) {
        loadConfig(activity);
        fetchRemoteConfig(activity);
    }

    private static void loadConfig(Context context) {
        // lastLoadTime starts at 0, so the first call always passes; a call within 1000 ms of the
        // last load leaves instance as it is.
        if (System.currentTimeMillis() - lastLoadTime >= LOAD_INTERVAL) {
            lastLoadTime = System.currentTimeMillis();
            String json = getPrefs(context).getString(PREF_KEY, null);
            if (json != null) {
                instance = (AppConfig) PassUtils.fromJson(AppConfig.class, json);
            }
            // Any load that gets past the throttle leaves a non-null instance, even with no stored
            // JSON or a parse result of null.
            if (instance == null) {
                instance = new AppConfig();
            }
        }
    }

    private static void fetchRemoteConfig(Context context) {
        if (System.currentTimeMillis() - lastFetchTime >= FETCH_INTERVAL) {
            lastFetchTime = System.currentTimeMillis();
            // The timestamp is set before the task is queued, so even a failed task waits the full
            // interval before another is scheduled.
            AsyncExecutor.execute(new UserInfoLoadTask(context));
        }
    }

    /**
     * Does nothing until a config has been loaded; commit writes synchronously on the calling
     * thread.
     */
    static void saveConfig(Context context) {
        if (instance != null) {
            String json = PassUtils.toJson(instance);
            SharedPreferences.Editor editor = getPrefs(context).edit();
            editor.putString(PREF_KEY, json);
            editor.commit();
        }
    }

    public String toString() {
        return "passApplicationConfig:[debug=" + this.debug + ", configInfo=" + this.configInfo + "]";
    }
}
