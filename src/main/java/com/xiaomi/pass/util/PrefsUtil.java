/*
 * Static wrappers over the app's default SharedPreferences plus a listener list shared by all
 * callers. Each Context-based accessor calls the no-op init first, then reads or writes the
 * default store; writes use commit, so they block until stored and ignore its boolean result.
 * SharedPreferences overloads act on whatever store the caller passes in. addListener,
 * removeListener and dispatch share one static list, and dispatch calls every registered callback
 * synchronously on the caller's thread.
 */
package com.xiaomi.pass.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.xiaomi.pass.log.PassLog;

import java.util.ArrayList;
import java.util.Map;

public abstract class PrefsUtil {

    private static final ArrayList<KeyValueCallback> listeners
            = new ArrayList<KeyValueCallback>();

    public static void addListener(KeyValueCallback cb) {
        listeners.add(cb);
    }

    public static void removeListener(KeyValueCallback cb) {
        // Matches by reference and removes only the first occurrence; the break stops iteration
        // right after the removal, which would otherwise make the for-each iterator throw
        // ConcurrentModificationException.
        for (final KeyValueCallback entry : listeners) {
            if (entry == cb) {
                listeners.remove(entry);
                break;
            }
        }
    }

    public static void dispatch(String key, Object value) {
        // Callbacks run in registration order; a callback added twice is called twice.
        for (final KeyValueCallback callback : listeners)
            callback.onValue(key, value);
    }

    public static String getString(Context context, String key, String dft) {
        init(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, dft);
    }

    public static void putString(Context context, String key, String value) {
        init(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean dft) {
        init(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(key, dft);
    }

    public static boolean contains(Context context, String key) {
        init(context);
        return PreferenceManager.getDefaultSharedPreferences(context).contains(key);
    }

    public static void putBoolean(Context context, String key, boolean value) {
        init(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putBoolean(key, value).commit();
    }

    public static void putInt(Context context, String key, int value) {
        init(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putInt(key, value).commit();
    }

    public static void increment(Context context, String key) {
        init(context);
        PrefsUtil.increment(PreferenceManager.getDefaultSharedPreferences(context), key);
    }

    public static void putInt(SharedPreferences pfs, String key, int value) {
        pfs.edit().putInt(key, value).commit();
    }

    public static void increment(SharedPreferences pfs, String key) {
        // A missing key counts as 0, so the first call stores 1.
        int count = pfs.getInt(key, 0);
        ++count;
        pfs.edit().putInt(key, count).commit();
    }

    public static void addInt(SharedPreferences pfs, String key, int delta) {
        // delta may be negative; the sum wraps on int overflow.
        int count = pfs.getInt(key, 0);
        count += delta;
        pfs.edit().putInt(key, count).commit();
    }

    public static int getInt(Context context, String key, int dft) {
        init(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getInt(key, dft);
    }

    public static void putFloat(Context context, String key, float value) {
        init(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().putFloat(key, value).commit();
    }

    public static float getFloat(Context context, String key, float dft) {
        init(context);
        return PreferenceManager.getDefaultSharedPreferences(context).getFloat(key, dft);
    }

    public static void putLong(Context context, String key, long value) {
        // Unlike the other accessors, exceptions here are logged through PassLog and swallowed
        // instead of reaching the caller.
        try {
            init(context);
            PreferenceManager.getDefaultSharedPreferences(context).edit().putLong(key, value).commit();
        } catch (Exception e) { PassLog.error(e); }
    }

    public static long getLong(Context context, String key, long dft) {
        init(context);
        // As with the other getters, the default is used only when the key is absent; a value
        // stored under another type makes SharedPreferences throw ClassCastException.
        return PreferenceManager.getDefaultSharedPreferences(context).getLong(key, dft);
    }

    public static void addLong(SharedPreferences pfs, String key, long delta) {
        long count = pfs.getLong(key, 0);
        count += delta;
        pfs.edit().putLong(key, count).commit();
    }

    public static void remove(Context context, String key) {
        init(context);
        PreferenceManager.getDefaultSharedPreferences(context).edit().remove(key).commit();
    }

    public static void clear(SharedPreferences pfs) {
        // Removes every key in the given store in one commit.
        SharedPreferences.Editor edit = pfs.edit();
        edit.clear();
        edit.commit();
    }

    public static void dumpDefault(Context context) {
        init(context);
        dumpPreferences(PreferenceManager.getDefaultSharedPreferences(context), "default preference:");
    }

    public static void dumpNamed(Context context, String name) {
        // Unlike dumpDefault it skips init and opens the named store with MODE_PRIVATE.
        dumpPreferences(context.getSharedPreferences(name, Context.MODE_PRIVATE), name);
    }

    private static void dumpPreferences(SharedPreferences pfs, String name) {
        // Builds the name line followed by one "key:value" line per entry, in the map's iteration
        // order, and logs it at warn level; e.g. name "p" with count=3 gives "p\ncount:3\n".
        final StringBuffer sb = new StringBuffer();
        sb.append(name);
        sb.append("\n");
        final Map<String, ?> all = pfs.getAll();
        for (final String key : all.keySet()) {
            sb.append(key);
            sb.append(":");
            sb.append(all.get(key));
            sb.append("\n");
        }
        PassLog.warn(sb.toString());
    }

    /**
     * Every Context-based accessor above except dumpNamed calls this first, so setup placed here
     * runs before those accesses.
     */
    public static void init(Context context) {
        // intentionally does nothing
    }
}
