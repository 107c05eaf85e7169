/*
 * Hooks for switching an adapter's selection mode, setting selected ids, and reading items.
 */
package com.xiaomi.pass;

import java.util.HashSet;

public interface EditableAdapterCallback<T> {
    public void enterSelectionMode();
    public void exitSelectionMode();
    public void setSelectedIds(HashSet<String> selected);
    public T getItemAt(int position);
}
