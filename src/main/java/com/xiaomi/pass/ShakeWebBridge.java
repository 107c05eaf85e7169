package com.xiaomi.pass;

import android.webkit.JavascriptInterface;

/**
 * The promotion page's bridge (APPOBJ): the page may jump to the tab screen, and a shake calls
 * the page's onShake().
 */
class ShakeWebBridge {
    private final PassShakeActivity activity;

    ShakeWebBridge(PassShakeActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void jump() {
        activity.jump();
    }

    final void onShake() {
        activity.runOnUiThread(new JsCallRunnable(this, activity, "onShake", ""));
    }
}
