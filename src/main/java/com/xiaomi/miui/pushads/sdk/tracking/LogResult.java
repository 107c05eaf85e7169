/*
 * Public result record pairing a log status code with the logged value and payload.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

public class LogResult {
    public int statusCode;
    public String logValue;
    public String payload;
}
