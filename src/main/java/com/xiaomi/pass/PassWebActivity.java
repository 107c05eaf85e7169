package com.xiaomi.pass;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;

import com.xiaomi.pass.util.AsyncExecutor;
import com.xiaomi.pass.util.WebViewUtils;
import com.xiaomi.pass.view.BrowserWebViewClient;

import miui.app.Activity;

/**
 * The in-app web page: loads a URL with the user's token added, with the page bridge set up, and
 * reloads it when the login state changes.
 */
public class PassWebActivity extends Activity {

    private static final String EXTRA_URL = "url";
    private static final String EXTRA_WINDOW_TITLE = "windowTitle";

    WebView webView;

    /**
     * The URL last loaded, with the token; null until the token fetch is done.
     */
    String loadedUrl;

    boolean paused;

    private WebLoginStateListener loginStateListener;

    /**
     * Opens url in the web page titled windowTitle; extras, when given, go along with the start
     * intent.
     */
    public static void launchWithData(Context context, String url, String windowTitle, Bundle extras) {
        Intent intent = new Intent(context, PassWebActivity.class);
        intent.putExtra(EXTRA_URL, url);
        intent.putExtra(EXTRA_WINDOW_TITLE, windowTitle);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void launch(android.app.Activity activity, String url) {
        launchWithData(activity, url, null, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.web_adt_view);
        String windowTitle = getIntent().getStringExtra(EXTRA_WINDOW_TITLE);
        if (!TextUtils.isEmpty(windowTitle)) {
            setTitle(windowTitle);
        }
        webView = (WebView) findViewById(R.id.passWebView);
        WebViewUtils.setupWebView(this, webView, null, new BrowserWebViewClient(this, webView));
        StringBuilder url = new StringBuilder(getIntent().getStringExtra(EXTRA_URL));
        AsyncExecutor.execute(new TokenFetchTask(this, new WebTokenCallback(this, url)));
        loginStateListener = new WebLoginStateListener(this);
        loginStateListener.register(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        loginStateListener.unregister();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in that the page's share started (Weibo) answers here.
        ShareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Appends key=value (the value URL-encoded) as a query parameter of url.
     */
    void appendQueryParam(StringBuilder url, String key, String value) {
        url.append(url.indexOf("?") < 0 ? '?' : '&').append(key).append('=').append(Uri.encode(value));
    }
}
