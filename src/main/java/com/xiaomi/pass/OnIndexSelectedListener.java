package com.xiaomi.pass;

/**
 * Receives the index of a selection.
 */
public interface OnIndexSelectedListener {
    void onIndexSelected(int i);
}
