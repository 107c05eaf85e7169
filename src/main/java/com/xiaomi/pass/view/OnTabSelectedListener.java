/*
 * Receives the index of a tab, for example one tapped while already current.
 */
package com.xiaomi.pass.view;

public interface OnTabSelectedListener {
    void onTabSelected(int index);
}
