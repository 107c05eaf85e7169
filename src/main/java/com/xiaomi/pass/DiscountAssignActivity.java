/*
 * Hosts a JavaScript-enabled WebView that POSTs the "Data" extra to the "url" extra, sending it
 * URL-encoded as a single form field named body. After posting, it lets a PassWebViewClient handle
 * the loaded pages. Back presses walk back through the web history first and finish with
 * RESULT_CANCELED only when no history remains. Page start and end are reported to MiStatInterface
 * from onResume and onPause.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.webkit.WebView;
import android.widget.Toast;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.net.URLEncoder;

import miui.app.Activity;

import org.apache.http.util.EncodingUtils;

public class DiscountAssignActivity extends Activity {

    public static final String PASS_STATUS_PATH = "/assign_pass_status";
    public static final String EXTRA_DATA = "Data";
    public static final String EXTRA_PASS_ID = "PASS_ID";
    public static final String EXTRA_TEMPLATE_ID = "TEMPLATE_ID";
    public static final int RESULT_CANCELED = 0;
    public static final int RESULT_FAILED = 1;
    /**
     * The values 0 and -1 match Android's Activity.RESULT_CANCELED and RESULT_OK, so callers can
     * compare against either set of constants.
     */
    public static final int RESULT_SUCCESS = -1;
    public static final String EXTRA_WEB_URL = "url";
    private static final String UTF8 = "UTF-8";
    String passTemplateId;
    private String mUrl;
    private WebView webView;

    /**
     * The result must be set before finish so that the calling activity receives it.
     */
    final void finishWithResult(int resultCode, Intent intent) {
        setResult(resultCode, intent);
        finish();
    }

    @Override
    public void onBackPressed() {
        if (webView.canGoBack())
            webView.goBack();
        else
            finishWithResult(RESULT_CANCELED, null);
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.generic_web_activity);
        webView = (WebView) findViewById(R.id.generic_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        mUrl = getIntent().getStringExtra(EXTRA_WEB_URL);
        passTemplateId = getIntent().getStringExtra(EXTRA_TEMPLATE_ID);
        String data = getIntent().getStringExtra(EXTRA_DATA);
        // An empty URL or an absent payload shows a toast and closes the screen without calling
        // setResult, so the caller gets the default canceled result.
        if (TextUtils.isEmpty(mUrl) || data == null) {
            Toast.makeText(this, R.string.generic_error_message, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        StringBuilder params = new StringBuilder("");
        // For example, the data "a b&c" becomes body=a+b%26c, which is then sent as UTF-8 bytes in
        // the POST body.
        params.append("body=").append(URLEncoder.encode(data));
        webView.postUrl(mUrl, EncodingUtils.getBytes(params.toString(), UTF8));
        final PassWebViewClient client = new PassWebViewClient(DiscountAssignActivity.this);
        webView.setWebViewClient(client);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    @Override
    protected void onResume() {
        super.onResume();

        MiStatInterface.recordPageStart(this, "1000010");
    }
}
