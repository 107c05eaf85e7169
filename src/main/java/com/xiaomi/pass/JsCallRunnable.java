/*
 * Calls a JavaScript function in the activity's WebView by loading "javascript:" + name + "(" +
 * argument + ")". The argument is inserted as script text, so name cb with argument 1 runs cb(1).
 */
package com.xiaomi.pass;

class JsCallRunnable implements Runnable {
    final ShakeWebBridge processor;
    final PassShakeActivity activity;
    final String functionName;
    final String argument;

    JsCallRunnable(ShakeWebBridge processor, PassShakeActivity activity, String functionName, String argument) {
        this.processor = processor;
        this.activity = activity;
        this.functionName = functionName;
        this.argument = argument;
    }

    @Override
    public void run() {
        this.activity.webView.loadUrl("javascript:" + this.functionName + "(" + this.argument + ")");
    }
}
