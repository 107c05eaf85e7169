package com.xiaomi.pass.util;

/**
 * Listener that PrefsUtil.dispatch calls with a key and its value.
 */
public interface KeyValueCallback {
    void onValue(String key, Object value);
}
