/*
 * Hosts a web page in a JavaScript-enabled WebView, with ShakeWebBridge reachable from the page as
 * APPOBJ. ShakeDetector is registered for accelerometer events at the fastest rate only between
 * onResume and onPause. onShake forwards to the bridge. jump posts ShakeNavigateRunnable through
 * runOnUiThread, so callers on other threads, such as JavaScript interface calls, still reach the
 * UI thread.
 */
package com.xiaomi.pass;

import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import miui.app.Activity;
import miui.webkit.WebViewClient;

public class PassShakeActivity extends Activity {

    private static final String JS_INTERFACE_NAME = "APPOBJ";
    private ShakeDetector shakeListener;
    private SensorManager sensorManager;
    private Sensor accelerometer;
    private ShakeWebBridge jsBridge;
    WebView webView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.setContentView(R.layout.pass_shake);

        getActionBar().setTitle(R.string.promotion_title);

        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        accelerometer = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);

        shakeListener = new ShakeDetector(this);

        webView = (WebView) findViewById(R.id.offline_webview);
        jsBridge = new ShakeWebBridge(this);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.addJavascriptInterface(jsBridge, JS_INTERFACE_NAME);
        webView.setWebChromeClient(new WebChromeClient());
        webView.setWebViewClient(new WebViewClient());
        webView.loadUrl("https://www.promo.example");
    }

    @Override
    protected void onResume() {
        super.onResume();
        sensorManager.registerListener(shakeListener, accelerometer, SensorManager.SENSOR_DELAY_FASTEST);
        // The listener is registered before this check; finish from onResume still leads to
        // onPause, which unregisters it.
        if (MiPassAccount.getInstance().getAccount() == null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        sensorManager.unregisterListener(shakeListener);
    }

    final void jump() {
        runOnUiThread(new ShakeNavigateRunnable(this));
    }

    final void onShake() {
        jsBridge.onShake();
    }
}
