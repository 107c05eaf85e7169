/*
 * Mutable holder for one ad action to log: its show type, log value and payload.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

class ActionInfo {
    public ActionInfo() {
    }

    /**
     * AdLogSender posts showType and logValue; payload only travels back to the callback.
     */
    public ActionInfo(int showType, String logValue, String payload) {
        this.showType = showType;
        this.logValue = logValue;
        this.payload = payload;
    }

    public String logValue;
    public String payload;
    public int showType;
}
