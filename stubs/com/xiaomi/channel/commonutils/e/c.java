/*
 * Stand-in for the push SDK's logger interface (e.c, the name the code that implements it uses):
 * the SDK writes its log lines through the logger the app hands to com.xiaomi.mipush.sdk.Logger.
 */
package com.xiaomi.channel.commonutils.e;

public interface c {
    void setTag(String tag);

    void a(String content, Throwable throwable);

    void log(String content);
}
