/*
 * Stand-in for the push SDK's logger registry: the app hands in its logger, and the stand-in's
 * own log lines (alias changes, received messages) go to it.
 */
package com.xiaomi.mipush.sdk;

import android.content.Context;

import com.xiaomi.channel.commonutils.e.c;

public class Logger {
    static c logger;

    public static void setLogger(Context context, c newLogger) {
        logger = newLogger;
    }

    static void log(String content) {
        if (logger != null) {
            logger.log(content);
        }
    }
}
