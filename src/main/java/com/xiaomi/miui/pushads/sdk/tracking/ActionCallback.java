/*
 * Receives events from an ad-log send, with onResult getting the status code and the logged
 * action.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

interface ActionCallback {
    public void onResult(Integer result, ActionInfo actionInfo);

    public void onBegin();

    public void onFinish();
}
