/*
 * Declares one abstract method mapping an int position to a String key.
 */
package com.xiaomi.pass.view;

public abstract interface StableKeyProvider {
    public abstract String getStableKey(int position);
}
