/*
 * Shows a JavaScript-enabled WebView that loads the URL from the launching intent, with the
 * intent's Data payload appended as a URL-encoded body query parameter, and reports page start and
 * end to MiStat while visible. Back moves through the web history first and cancels the activity
 * only once no history is left.
 */
package com.xiaomi.pass;

import android.os.Bundle;
import android.webkit.WebView;

import com.xiaomi.mistatistic.sdk.MiStatInterface;

import java.net.URLEncoder;

import miui.app.Activity;
import miui.webkit.WebViewClient;

public class PassConsumeActivity extends Activity{
    public static int RESULT_SUCCESS = Activity.RESULT_OK;
    public static int RESULT_FAIL = Activity.RESULT_FIRST_USER;
    public static int RESULT_CANCEL = Activity.RESULT_CANCELED;

    private WebView mWebView;
    private String mUrl;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pass_consume);
        mWebView = (WebView)findViewById(R.id.pass_webview);
        mWebView.getSettings().setJavaScriptEnabled(true);

        mUrl = this.getIntent().getStringExtra("url");
        String params = this.getIntent().getStringExtra("Data");
        StringBuilder sb = new StringBuilder(mUrl);
        sb.append("?").append("body=").append(URLEncoder.encode(params));
        // Setting a WebViewClient keeps link navigation inside this WebView.
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.loadUrl(sb.toString());
    }

    @Override
    protected void onResume() {
        super.onResume();
        MiStatInterface.recordPageStart(this, "1000011");
    }

    @Override
    protected void onPause() {
        super.onPause();
        MiStatInterface.recordPageEnd();
    }

    private void setResultAndFinish(int result){
        this.setResult(result);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        if(mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            setResultAndFinish(RESULT_CANCEL);
        }
    }
}
