/*
 * Keeps one string value in the private "mipush" SharedPreferences file behind a lazily created,
 * process-wide singleton. "0" doubles as the absent value: reading before any value is stored, or
 * storing null or empty, both yield "0", and hasMiid reports false for it. Every write uses
 * commit, so it finishes on the calling thread.
 */
package com.xiaomi.push.service;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

/**
 * the miid store that used to save miid
 */

public class MiidStore {

    public static final String DEFAULT_MIID = "0";

    private static final String PREF_NAME = "mipush";
    private static final String MIID_KEY = "miid";

    /**
     * Volatile so that double-checked locking in getInstance never publishes a partly built
     * instance.
     */
    private static volatile MiidStore sInstance;
    private SharedPreferences mPrefs;

    private MiidStore(Context context) {
        mPrefs = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static MiidStore getInstance(Context context) {
        if (sInstance == null) {
            synchronized (MiidStore.class) {
                if (sInstance == null) {
                    // Only the first caller's context opens the preferences; contexts passed later
                    // are ignored.
                    sInstance = new MiidStore(context);
                }
            }
        }

        return sInstance;
    }

    public synchronized void clearMiid() {
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.remove(MIID_KEY);
        editor.commit();
    }

    public synchronized void setMiid(String miid) {
        if (TextUtils.isEmpty(miid)) {
            miid = DEFAULT_MIID;
        }
        SharedPreferences.Editor editor = mPrefs.edit();
        editor.putString(MIID_KEY, miid);
        editor.commit();
    }

    public synchronized String getMiid() {
        return mPrefs.getString(MIID_KEY, DEFAULT_MIID);
    }

    public synchronized boolean hasMiid() {
        // Example: after setMiid("") the stored value is "0", so this returns false.
        return !TextUtils.equals(DEFAULT_MIID, getMiid());
    }
}
