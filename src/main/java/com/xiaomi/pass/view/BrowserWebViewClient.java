/*
 * Keeps ordinary web and script URLs inside the WebView and hands any other scheme to an app that
 * can handle it as an Android intent. It also answers web login requests for its own account type
 * by asking AccountManager for a token, and AuthTokenCallback loads the result into the page. The
 * hosting activity is held weakly and is used only by the login flow.
 */
package com.xiaomi.pass.view;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.xiaomi.pass.log.PassLog;

import java.lang.ref.WeakReference;
import java.net.URISyntaxException;
import java.util.regex.Pattern;

import miui.webkit.WebViewClient;

public class BrowserWebViewClient extends WebViewClient {
    /**
     * "(?i)" for case-insensitive, "()" for group, special characters should be
     * "\\" escaped.
     * */
    public final static Pattern URL_PATTERN = Pattern
            .compile("(?i)((?:http|https|file):\\/\\/|(?:inline|data|about|javascript):)(.*)");

    private WeakReference<Activity> activityRef;
    public static final String ACCOUNT_TYPE = "com.xiaomi";

    public BrowserWebViewClient(final Activity activity, final WebView webView) {
        this.activityRef = new WeakReference<Activity>(activity);
        final WebSettings webSettings = webView.getSettings();
        final String userAgent = webSettings.getUserAgentString();
        // Appends a browser identifier to the existing user agent rather than replacing it.
        webSettings.setUserAgentString(userAgent + " XiaoMi/MiuiBrowser/4.3");
    }

    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
        // The parent client gets the first chance to claim the URL.
        if (super.shouldOverrideUrlLoading(view, url))
            return true;

        if (URL_PATTERN.matcher(url).matches())
            return false; // Not handled

        Intent intent;
        try {
            intent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
            if (null == intent)
                return false;
        } catch (final URISyntaxException e) {
            PassLog.warn("Bad URI " + url + ": " + e.getMessage());
            return false;
        }

        final Context context = view.getContext();
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        // With component and selector cleared, the intent can reach only activities whose filters
        // match it, not a class named inside the URI.
        intent.setComponent(null);
        intent.setSelector(null);

        // Try to verify whether any Activity can handle this Intent. If not,
        // ignore it.
        try {
            // An activity must resolve the intent before it is started; failures while starting
            // are logged and the URL is left unhandled.
            if (null != context.getPackageManager().resolveActivity(intent, PackageManager.MATCH_DEFAULT_ONLY)) {
                context.startActivity(intent);
                return true;
            }
        } catch (final Exception e) {
            PassLog.e("Cause: " + e.getMessage());
        }

        return false;
    }

    @Override
    public void onReceivedLoginRequest(WebView view, String realm,
            String account, String args) {

        final Activity act = this.activityRef.get();
        // Acts only while the activity is still alive and the realm equals this account type. The
        // first account of that type is used, and the request args are appended to the token type.
        if (act != null && ACCOUNT_TYPE.equals(realm)) {
            final AccountManager manager = AccountManager
                    .get(view.getContext());
            final Account[] accounts = manager.getAccountsByType(ACCOUNT_TYPE);
            if (accounts.length != 0) {
                final String authTokenType = "weblogin:" + args;
                final AuthTokenCallback cb = new AuthTokenCallback(this, view);
                manager.getAuthToken(accounts[0], authTokenType, null, act, cb,
                        null);
            }
        }

    }
}
