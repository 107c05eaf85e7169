package com.xiaomi.pass.util;

import android.app.Activity;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.xiaomi.pass.OnIndexSelectedListener;
import com.xiaomi.pass.WebJsBridge;

/**
 * Sets up the app's web views: JavaScript on, the page bridge under WebJsBridge.MODULE_NAME and
 * the given client.
 */
public class WebViewUtils {

    public static void setupWebView(Activity activity, WebView webView, OnIndexSelectedListener listener,
            WebViewClient client) {
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.addJavascriptInterface(new WebJsBridge(activity, listener, webView), WebJsBridge.MODULE_NAME);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(client);
    }
}
