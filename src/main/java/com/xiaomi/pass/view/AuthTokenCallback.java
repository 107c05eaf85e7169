/*
 * Receives the result of an AccountManager token request made for a web login and loads the
 * returned token string into the WebView as a URL. Cancellation, I/O and authenticator failures
 * are logged and leave the page unchanged.
 */
package com.xiaomi.pass.view;

import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.os.Bundle;
import android.webkit.WebView;

import com.xiaomi.pass.log.PassLog;

import java.io.IOException;

class AuthTokenCallback implements AccountManagerCallback<Bundle> {
    final WebView webView;
    final BrowserWebViewClient webClient;

    AuthTokenCallback(BrowserWebViewClient webClient, final WebView webView) {
        this.webClient = webClient;
        this.webView = webView;
    }

    @Override
    public void run(AccountManagerFuture<Bundle> future) {
        String result = null;
        try {
            // The callback runs once the request has finished, so getResult returns without
            // blocking; a missing key yields null.
            result = future.getResult().getString("authtoken");

        } catch (OperationCanceledException e) {
            PassLog.logException(e);
        } catch (IOException e) {
            PassLog.logException(e);
        } catch (AuthenticatorException e) {
            PassLog.logException(e);
        }

        if (result != null)
            webView.loadUrl(result);

    }
}
