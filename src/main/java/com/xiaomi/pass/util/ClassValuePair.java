/*
 * Pairs an object with a class bound to its type, both fixed at construction.
 */
package com.xiaomi.pass.util;

public class ClassValuePair<T> {
    public final Class<? extends T> clazz;
    public final T obj;

    public ClassValuePair(Class<? extends T> cls, T obj) {
        this.clazz = cls;
        this.obj = obj;
    }
}
