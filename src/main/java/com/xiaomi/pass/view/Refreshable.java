/*
 * Reports whether a refresh may start and is told when one begins.
 */
package com.xiaomi.pass.view;

public abstract interface Refreshable {
    public abstract boolean canRefresh();

    public abstract void onRefreshStart();
}
