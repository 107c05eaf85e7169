/*
 * Writes every message, errors and their throwables included, to the Android verbose log under one
 * fixed tag.
 */
package com.xiaomi.pass.log;

import android.util.Log;

public class AndroidLogger implements Logger {
    private String mTag = "com.xiaomi.pass";

    @Override
    public void log(String message) {
        Log.v(mTag, message);
    }

    @Override
    public void error(String message, Throwable throwable) {
        Log.v(mTag, message, throwable);
    }
}
