/*
 * Stand-in for the account SDK's EasyMap: a HashMap with a chainable put.
 */
package com.xiaomi.accountsdk.utils;

import java.util.HashMap;

public class EasyMap<K, V> extends HashMap<K, V> {
    public EasyMap<K, V> easyPut(K key, V value) {
        put(key, value);
        return this;
    }
}
