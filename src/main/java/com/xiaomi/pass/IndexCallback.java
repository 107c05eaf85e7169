package com.xiaomi.pass;

/**
 * Callback that reports a new index as an int.
 */
public interface IndexCallback {
    void onIndexChanged(int i);
}
