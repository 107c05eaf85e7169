/*
 * Runs JavaScript callbacks in the bridge's WebView from messages posted to this handler. It binds
 * to the looper of the thread that constructs it, so it must be created on a thread that has one.
 * A message with what 0 carries ContentValues holding the function name and optional data, which
 * are turned into a javascript: URL and loaded.
 */
package com.xiaomi.pass;

import android.content.ContentValues;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

class JsCallbackHandler extends Handler {

    /**
     * Bridge
     */

    final  WebJsBridge owner;


    /**
     * Constructor
     * @param owner bridge
     */

    JsCallbackHandler(WebJsBridge owner){
        super(Looper.myLooper());
        this.owner = owner;
    }

    /**
     * Handle message
     * @param msg message
     */

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 0: {
                executeJsCallback(msg);
                break;
            }
            default:
        }
    }

    /**
     * Execute js callback
     * @param msg message
     */

    private void executeJsCallback(Message msg){
        // Without a WebView the message is dropped.
        if (owner.webView != null) {
            ContentValues values = (ContentValues) msg.obj;
            String jsCallbackFun = values.getAsString("CALLBACK_FUN_KEY");
            String jsCallbackData = values.getAsString("CALLBACK_DATA_KEY");

            String executeCommand = "";
            // Empty or missing data calls the function with no arguments, so a function named cb
            // becomes javascript:cb().
            if(TextUtils.isEmpty(jsCallbackData)){
                executeCommand = "javascript:"+jsCallbackFun+"()";
            }else{
                executeCommand = "javascript:"+jsCallbackFun+"("+toJsStringLiteral(jsCallbackData)+")";
            }

            owner.webView.loadUrl(executeCommand);
        }
    }

    /**
     * Quote a value as a JavaScript string literal
     * @param value value
     * @return string literal
     */

    private static String toJsStringLiteral(String value) {
        StringBuilder builder = new StringBuilder(value.length() + 2);
        builder.append('\'');
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
                builder.append(c);
            } else {
                builder.append(String.format("\\u%04x", (int) c));
            }
        }
        builder.append('\'');
        return builder.toString();
    }
}
