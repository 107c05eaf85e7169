/*
 * Read and bulk-change view of a list's checked items by adapter position, item id or string key,
 * together with a pending position.
 */
package com.xiaomi.pass.view;

import java.util.HashSet;

public abstract interface ItemSelection {
    public abstract int count();

    public abstract boolean isPositionChecked(int position);

    public abstract boolean isIdChecked(long id);

    public abstract boolean isAllChecked();

    public abstract HashSet<Integer> getCheckedPositions();

    public abstract Integer getPendingPosition();

    public abstract HashSet<String> getCheckedKeys();

    public abstract void checkAll();

    public abstract void uncheckAll();
}
