/*
 * Routes log output for the interface c into Android's debug log under one fixed tag; setTag does
 * nothing, so the tag never changes.
 */
package com.xiaomi.pass;

import android.util.Log;

import com.xiaomi.channel.commonutils.e.c;

class PassLoggerAdapter implements c {
    final PassApplicationDelegate application;

    PassLoggerAdapter(PassApplicationDelegate application) {
        this.application = application;
    }

    public void setTag(String tag) {
    }

    public void a(String content, Throwable throwable) {
        Log.d("com.xiaomi.pass", content, throwable);
    }

    public void log(String content) {
        Log.d("com.xiaomi.pass", content);
    }
}
