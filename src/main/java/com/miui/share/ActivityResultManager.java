/*
 * Lazily created singleton that routes activity results to listeners keyed by request code;
 * ShareManager.onActivityResult feeds results into it.
 */
package com.miui.share;

import android.content.Intent;
import android.util.SparseArray;

public class ActivityResultManager {

    private static ActivityResultManager sInstance;

    private SparseArray<ActivityResultListener> listeners = new SparseArray<ActivityResultListener>();

    private ActivityResultManager() {

    }

    public static ActivityResultManager getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityResultManager();
        }
        return sInstance;
    }

    /**
     * Registering again under the same request code replaces the earlier listener.
     */
    public void registerListener(int requestCode, ActivityResultListener listener) {
        listeners.put(requestCode, listener);
    }

    public void unregisterListener(int requestCode) {
        listeners.remove(requestCode);
    }

    /**
     * SparseArray keys are unique, so at most one listener runs per result, and a request code
     * with no listener is dropped silently.
     */
    public void dispatchActivityResult(int requestCode, int resultCode, Intent data) {
        for (int i = 0; i < listeners.size(); i++) {
            int key = listeners.keyAt(i);
            if (key == requestCode) {
                listeners.valueAt(i).onActivityResult(requestCode, resultCode, data);
            }
        }
    }
}
