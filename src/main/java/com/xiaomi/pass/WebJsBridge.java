/*
 * Exposes native features to JavaScript in a WebView: navigation, sharing, launching apps,
 * clipboard, device and network info, location and shake events. JavaScript interface calls arrive
 * off the UI thread, so UI work is posted with runOnUiThread. Results for asynchronous features go
 * back through sendCallback as a function name plus data queued on JsCallbackHandler. Lifecycle
 * callbacks registered in the constructor forward the host activity's resume and pause to the page
 * and release sensor, network and location listeners when it is destroyed.
 */
package com.xiaomi.pass;

import android.app.Activity;
import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageManager;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.http.NetworkUtils;
import com.xiaomi.pass.receiver.NetWorkChangeReceiver;
import com.xiaomi.pass.receiver.NetworkChangeListener;
import com.xiaomi.pass.util.PassUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class WebJsBridge {
    private static final int MSG_CALLBACK = 0;
    public static final String MODULE_NAME = "mp";
    private static final int SENSOR_TYPE_CODE = 10;
    public static final int TYPE_DEFAULT = 1;
    String networkChangeCallback;
    OnIndexSelectedListener refreshListener;
    String rockEventCallback;
    public static final String ERROR = "error";
    public static final String LATITUDE = "latitude";
    public static final String LONGITUDE = "longitude";
    public static final String COORDS = "coords";
    private static final String KEY_CALLBACK_FUN = "CALLBACK_FUN_KEY";
    private static final String KEY_CALLBACK_DATA = "CALLBACK_DATA_KEY";

    /**
     * Held weakly; every method that needs the activity calls get() and handles null, usually by
     * doing nothing.
     */
    private WeakReference<Activity> activityRef;
    private JsCallbackHandler handler;
    private String locationCallback;
    private LocationManager locationManager;
    private final NetworkChangeListener networkReceiver = new WebNetworkChangeListener(this);
    /**
     * One listener instance per bridge, so registerRockEvent can unregister it before registering
     * again and onDestroyed can remove it.
     */
    private SensorEventListener sensorListener = new ShakeSensorListener(this);
    private SensorManager sensorManager;
    private String viewStatusCallback;
    WebView webView;

    public WebJsBridge(Activity activity, OnIndexSelectedListener listener, WebView webView) {
        this.activityRef = new WeakReference(activity);
        this.refreshListener = listener;
        this.webView = webView;
        this.handler = new JsCallbackHandler(this);
        // Registered application-wide; WebLifecycleCallbacks filters events to this activity and
        // unregisters itself once that activity is destroyed.
        Application.ActivityLifecycleCallbacks lifecycleCallback = new WebLifecycleCallbacks(this, activity);
        PassApplication.getInstance().registerActivityLifecycleCallbacks(lifecycleCallback);
    }

    @JavascriptInterface
    public void back() {
        closeWebPage();
    }

    @JavascriptInterface
    public void loadPage(String url) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            PassLog.e("activity is null, can not loadPage(" + url + ")");
        } else {
            PassWebActivity.launch(activity, url);
        }
    }

    @JavascriptInterface
    public void closeWebPage() {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new FinishActivityRunnable(this, activity));
        } else {
            showToast("can not find activity, close window failed.");
            PassLog.e("can not find activity, close window failed.");
        }
    }

    @JavascriptInterface
    public void refresh() {
        // Without a listener from the constructor, refresh does nothing.
        if (this.refreshListener != null) {
            Activity activity = this.activityRef.get();
            if (activity != null) {
                activity.runOnUiThread(new NotifyStateRunnable(this));
            }
        }
    }

    @JavascriptInterface
    public void share(String title, String summary, String url, String imageUrl, String imagePath) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            ShareHelper.shareImage(title, summary, url, imageUrl, imagePath, activity);
        }
    }

    @JavascriptInterface
    public void openAppByPkgName(String packageName) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            openApp(activity, null, packageName);
        }
    }

    @JavascriptInterface
    public void openAppByUri(String uri) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            openApp(activity, uri, null);
        }
    }

    /**
     * Each caller passes null for the argument it does not use, and PassActionRunnable receives
     * both values on the UI thread.
     */
    private void openApp(Activity activity, String uri, String packageName) {
        activity.runOnUiThread(new PassActionRunnable(this, packageName, uri));
    }

    @JavascriptInterface
    public void gotoMarket(String url) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new OpenBrowserRunnable(this, url, activity));
        }
    }

    @JavascriptInterface
    public boolean checkAppInstalled(String packageName) {
        return PassUtils.isPackageInstalled(packageName);
    }

    @JavascriptInterface
    public boolean checkApi(String methodName) {
        // Reflection over getMethods lists every public method of the class, inherited ones
        // included, while private helpers such as openApp are not. For example, "getLocation"
        // gives true, "foo" false, and empty or null input false.
        boolean isSupport = false;
        if (!TextUtils.isEmpty(methodName)) {
            ArrayList<String> methods = new ArrayList<>();
            for (Method method : WebJsBridge.class.getMethods()) {
                methods.add(method.getName());
            }
            if (methods.contains(methodName)) {
                isSupport = true;
            }
        }
        return isSupport;
    }

    @JavascriptInterface
    public void setTab(int tabIndex) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new SetTabRunnable(this, activity, tabIndex));
        }
    }

    @JavascriptInterface
    public String getIMEI() {
        // A null or empty value from PassUtils becomes an empty string, so the page never receives
        // null here.
        String target = PassUtils.getDeviceIdMd5();
        if (TextUtils.isEmpty(target)) {
            target = "";
        }
        return target;
    }

    @JavascriptInterface
    public void clip(String text) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new CopyTextRunnable(this, text));
        }
    }

    @JavascriptInterface
    public String getClip() {
        // Any exception while reading the clipboard is logged, and the page receives an empty
        // string.
        String result = "";
        try {
            result = PassUtils.getClipboardText();
            return result;
        } catch (Exception e) {
            if (e == null) {
                return result;
            }
            PassLog.e(e.toString());
            return result;
        }
    }

    @JavascriptInterface
    public void showToast(String msg) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            PassUtils.showToastMessage(activity, msg);
        }
    }

    @JavascriptInterface
    public int getClientVersionCode() {
        // -1 stands for unknown: either the activity is gone or the package lookup failed.
        int versionCode = -1;
        Activity activity = this.activityRef.get();
        if (activity != null) {
            try {
                versionCode = activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
            } catch (PackageManager.NameNotFoundException e) {
                if (e != null) {
                    PassLog.e(e.toString());
                }
                versionCode = -1;
            }
        }
        return versionCode;
    }

    @JavascriptInterface
    public void awake(String packageName) {
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.runOnUiThread(new AwakeAppRunnable(this, packageName, activity));
        }
    }

    /**
     * Builds a two-key JSON object and sends it as the callback data; a JSON error is logged and
     * nothing is sent.
     */
    private void sendCallbackPair(String callback, String key1, String data1, String key2, String data2) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key1, data1);
            jsonObject.put(key2, data2);
            sendCallback(callback, jsonObject.toString());
        } catch (JSONException e) {
            if (e != null) {
                PassLog.e(e.toString());
            }
        }
    }

    /**
     * Wraps one key and value in JSON; for example, key error with "GPS is not enabled" becomes
     * {"error":"GPS is not enabled"}. A JSONException is logged and nothing is sent.
     */
    private void sendCallbackSingle(String callback, String key, String data) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(key, data);
            sendCallback(callback, jsonObject.toString());
        } catch (JSONException e) {
            if (e != null) {
                PassLog.e(e.toString());
            }
        }
    }

    /**
     * Packs the JavaScript function name and the data under two fixed keys and posts them as a
     * MSG_CALLBACK message, so delivery happens later on the handler's thread rather than inside
     * the caller.
     */
    final void sendCallback(String callback, String data) {
        ContentValues params = new ContentValues();
        params.put(KEY_CALLBACK_FUN, callback);
        params.put(KEY_CALLBACK_DATA, data);
        this.handler.obtainMessage(MSG_CALLBACK, params).sendToTarget();
    }

    @JavascriptInterface
    public void registerViewStatusCallback(String callback) {
        // Only one callback is kept: a later registration replaces it, and null or empty turns off
        // the resume and pause notifications.
        this.viewStatusCallback = callback;
    }

    /**
     * Called from WebLifecycleCallbacks when the host activity resumes; the data is the plain
     * string onResume, not JSON.
     */
    final void onResume() {
        if (!TextUtils.isEmpty(this.viewStatusCallback)) {
            sendCallback(this.viewStatusCallback, "onResume");
        }
    }

    final void onPause() {
        if (!TextUtils.isEmpty(this.viewStatusCallback)) {
            sendCallback(this.viewStatusCallback, "onPause");
        }
    }

    /**
     * Unregistering runs first, while sensorManager is still set; clearing it earlier would leave
     * the shake listener registered.
     */
    final void onDestroyed() {
        unregisterListeners();
        this.viewStatusCallback = null;
        this.rockEventCallback = null;
        this.sensorManager = null;
    }

    /**
     * A manager is non-null only if the page used its feature, so features never requested are
     * skipped; the network listener is removed unconditionally.
     */
    private void unregisterListeners() {
        if (this.sensorManager != null) {
            this.sensorManager.unregisterListener(this.sensorListener);
        }
        NetWorkChangeReceiver.removeListener(this.networkReceiver);
        if (this.locationManager != null) {
            this.locationManager.removeUpdates(this.locationListener);
        }
    }

    /**
     * Declared after the methods but still initialized with the other fields during construction,
     * before any method can use it.
     */
    private LocationListener locationListener = new GpsLocationListener(this);

    /**
     * Null locations are ignored, and with no callback registered updates are stopped instead.
     * Otherwise latitude 10.5 and longitude 20.25 are sent as
     * {"coords":{"latitude":10.5,"longitude":20.25}}.
     */
    final void updateLocation(Location location) {
        if (location != null) {
            if (TextUtils.isEmpty(this.locationCallback)) {
                this.locationManager.removeUpdates(this.locationListener);
            } else {
                double latitude = location.getLatitude();
                double longitude = location.getLongitude();
                JSONObject locationJson = new JSONObject();
                try {
                    locationJson.put(LATITUDE, latitude);
                    locationJson.put(LONGITUDE, longitude);
                    JSONObject dataJson = new JSONObject();
                    dataJson.put(COORDS, locationJson);
                    sendCallback(this.locationCallback, dataJson.toString());
                    PassLog.e("locationGetTest: " + dataJson.toString());
                } catch (JSONException e) {
                    PassLog.e("[locationGetTest] : updateLocation failed : " + e.toString());
                }
            }
        }
    }

    @JavascriptInterface
    public boolean getLocation(String callback) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            PassLog.e("activity is null, can not getLocation...");
            sendCallbackSingle(callback, ERROR, "activity is null, can not getLocation...");
            return false;
        }
        try {
            // Stored before the checks, so later fixes from the listener go to the most recent
            // callback, replacing any earlier one.
            this.locationCallback = callback;
            if (this.locationManager == null) {
                this.locationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
            }
            // If GPS is off, an alert is shown on the UI thread and the page gets an error right
            // away.
            if (!this.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                activity.runOnUiThread(new ShowAlertRunnable(this, activity));
                sendCallbackSingle(callback, ERROR, "GPS is not enabled");
                return false;
            }
            // Old updates are removed so the listener is never registered twice. The last network
            // fix, if any, is then sent at once, and GPS updates follow with a minimum interval of
            // 2000 ms and a minimum distance of 10 m.
            this.locationManager.removeUpdates(this.locationListener);
            this.updateLocation(this.locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            this.locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 2000, 10.0f, this.locationListener);
            return true;
        } catch (Exception e) {
            if (e != null) {
                PassLog.e(new StringBuilder().append("locationGetTest:").append(e.toString()).toString());
                sendCallbackSingle(callback, ERROR, e.toString());
            }
            return false;
        }
    }

    @JavascriptInterface
    public int getNetWorkState() {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            return -1;
        }
        if (!NetworkUtils.isNetworkAvailable(activity)) {
            return 0;
        }
        if (NetworkUtils.isWifiConnected(activity)) {
            return 2;
        }
        return 1;
    }

    @JavascriptInterface
    public void registerNetworkChange(String callback) {
        // Each call replaces the callback name; the listener is removed only in onDestroyed.
        this.networkChangeCallback = callback;
        NetWorkChangeReceiver.addListener(this.networkReceiver);
    }

    @JavascriptInterface
    public void registerRockEvent(String callback) {
        Activity activity = this.activityRef.get();
        if (activity == null) {
            PassLog.e("activity get failed, activityReference.get() == null");
        } else {
            this.rockEventCallback = callback;
            if (this.sensorManager == null) {
                this.sensorManager = (SensorManager) activity.getSystemService(Context.SENSOR_SERVICE);
            }
            // Unregistering before registering keeps one registration across repeated calls; the
            // sensor is the default one for type SENSOR_TYPE_CODE.
            this.sensorManager.unregisterListener(this.sensorListener);
            this.sensorManager.registerListener(this.sensorListener, this.sensorManager.getDefaultSensor(SENSOR_TYPE_CODE), SensorManager.SENSOR_DELAY_NORMAL);
        }
    }
}
