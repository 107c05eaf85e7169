/*
 * Switches the owning PassWebFragment between its error page and its web view as page loads fail
 * or finish. A load error logs a warning with the code and description before the error page is
 * shown. onPageFinished lets the base browser client run first and then shows the web view.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.webkit.WebView;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.view.BrowserWebViewClient;

class WebViewErrorClient extends BrowserWebViewClient {
    final PassWebFragment listener;

    WebViewErrorClient(PassWebFragment fragment, Activity activity, WebView view) {
        super(activity, view);
        this.listener = fragment;
    }

    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        PassLog.warn("WebView load page error. ErrorCode is " + errorCode + " and description is " + description);
        this.listener.showErrorPage();
    }

    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.listener.showWebView();
    }
}
