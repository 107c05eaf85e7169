/*
 * Declares a one-method callback, onChange, that takes no arguments and returns nothing.
 */
package com.xiaomi.push.service;

public interface AccountChangeListener {
    void onChange();
}
