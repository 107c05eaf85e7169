/*
 * Tests the app's web screens against the test server: the discovery tab's page, title and badge,
 * PassWebActivity loading a URL with the user's token, the JavaScript bridge registered under
 * WebJsBridge.MODULE_NAME, network-change delivery and the shake page. Each test starts a fresh
 * server with user1 signed in and stops it afterwards. Web views run under Robolectric's shadow
 * and run no script, so the tests call bridge methods directly and read the last loaded URL. A
 * callback to the page shows up as a "javascript:fn(...)" URL, which jsArgument takes apart. Loads
 * finish after background work, so the tests wait with TestServer.await.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.receiver.NetWorkChangeReceiver;
import com.xiaomi.pass.receiver.NetworkChangeListener;
import com.xiaomi.pass.util.Md5Util;
import com.xiaomi.pass.view.AutoScrollViewPager;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowSensorManager;
import org.robolectric.shadows.ShadowToast;

/** The discovery tab, the in-app web page, the page bridge `mp`, network changes and the shake page. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {
    /**
     * The query already has a '?', so the token is expected to be added with '&token='.
     */
    static final String OFFER_URL = "https://h5.passes.example/offer?id=7";

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks need idleFor.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String lastUrl(WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** The argument of the last javascript:fn('...') call, unescaped. */
    static String jsArgument(WebView webView, String function) {
        String url = lastUrl(webView);
        // The URL is the failure message, so a failed check shows what was actually loaded.
        assertTrue(url, url.startsWith("javascript:" + function + "('"));
        StringBuilder arg = new StringBuilder();
        // Reads from the first quote up to the next quote that is not escaped.
        for (int i = url.indexOf('\'') + 1; url.charAt(i) != '\''; i++) {
            boolean escape = url.charAt(i) == '\\';
            arg.append(escape ? (char) Integer.parseInt(url.substring(i + 2, i + 6), 16) : url.charAt(i));
            i += escape ? 5 : 0;
        }
        return arg.toString();
    }

    static Sensor addSensor(int type) {
        Sensor sensor = ShadowSensor.newInstance(type);
        // The sensor is added before the activity under test looks up a sensor of that type, so
        // its lookup finds this one.
        sensorManager().addSensor(sensor);
        return sensor;
    }

    static ShadowSensorManager sensorManager() {
        return shadowOf((SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE));
    }

    /** Opens the in-app web page the way a banner does and waits for its first load. */
    static ActivityController<PassWebActivity> openWebPage(String url) throws Exception {
        // launchWithData only records an intent on the application under Robolectric; the overload
        // below builds the activity from that intent.
        PassWebActivity.launchWithData(RuntimeEnvironment.getApplication(), url, "Offer", null);
        return openWebPage(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    static ActivityController<PassWebActivity> openWebPage(Intent intent) throws Exception {
        ActivityController<PassWebActivity> controller = Robolectric.buildActivity(PassWebActivity.class, intent).setup();
        // The first load happens after background work, so the test waits until the activity has
        // set loadedUrl.
        TestServer.await(() -> controller.get().loadedUrl != null);
        return controller;
    }

    static WebJsBridge bridge(WebView webView) {
        // Returns the object the activity registered with addJavascriptInterface under the
        // bridge's module name.
        return (WebJsBridge) shadowOf(webView).getJavascriptInterface(WebJsBridge.MODULE_NAME);
    }

    @Test
    public void discoveryTabShowsServerPageTitleAndBadgeAndShowingItClearsTheBadge() throws Exception {
        PassApi.addPass("T1"); // "my passes" has one, so it stays shown
        PassTabActivity tabs = TestServer.startTabs().get(); // the discovery page loads hidden
        PassWebFragment web = (PassWebFragment) tabs.getFragmentManager().findFragmentByTag("discovery");
        // passInfo is set once the server's discovery data has arrived and the page has loaded.
        TestServer.await(() -> web.passInfo != null);
        assertEquals("https://h5.passes.example/discover", lastUrl(web.webView));
        View tab = tabs.findViewById(R.id.tab_discovery);
        // Discovery loads in the background while "my passes" stays the selected tab.
        assertEquals("my_card", tabs.getSelectedTabTag());
        assertEquals("Discover nearby", ((TextView) tab.findViewById(R.id.tab_title)).getText().toString());
        View badge = tab.findViewById(R.id.tab_badge);
        assertEquals(View.VISIBLE, badge.getVisibility());

        // Index 2 is the discovery tab, the same one type_fragment 2 opens in the shake test.
        tabs.setTab(2);
        idle();
        // Right after the tab is shown, the badge is still visible; it goes away only after a
        // delay, which idleFor(1 s) covers.
        assertEquals(View.VISIBLE, badge.getVisibility());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, badge.getVisibility());
        TestServer.await(() -> !PassApi.getDiscovery().mData.showRedPoint); // the red point was reported seen
    }

    @Test
    public void loadErrorsShowTheErrorPageAndRefreshReloads() throws Exception {
        PassTabActivity tabs = Robolectric.buildActivity(PassTabActivity.class).setup().get();
        tabs.setTab(2);
        idle();
        PassWebFragment web = (PassWebFragment) tabs.getFragmentManager().findFragmentByTag("discovery");
        TestServer.await(() -> web.passInfo != null);
        // Simulates error -2 through the client the fragment installed; the fragment should swap
        // in the bundled error page.
        shadowOf(web.webView).getWebViewClient().onReceivedError(web.webView, -2, "offline", lastUrl(web.webView));
        assertEquals("file:///android_asset/error.html", lastUrl(web.webView));

        // A real URL is put back first, so the check below shows what the refresh loaded and not
        // the earlier error page.
        web.webView.loadUrl("https://h5.passes.example/discover");
        AccountManager am = AccountManager.get(tabs);
        // Removes the account signIn added, leaving none of that type.
        am.removeAccountExplicitly(am.getAccountsByType(MiPassAccount.XIAOMI_ACCOUNT_TYPE)[0]);
        bridge(web.webView).refresh(); // the page asks for a reload; signed out, the load fails
        // The reload goes through background work, so the test polls until a file: URL has loaded.
        TestServer.await(() -> lastUrl(web.webView).startsWith("file:"));
        assertEquals("file:///android_asset/error.html", lastUrl(web.webView));
    }

    @Test
    public void webPageLoadsItsUrlWithTheUsersTokenAndReloadsOnLogin() throws Exception {
        PassWebActivity page = openWebPage(OFFER_URL).get();
        // The expected URL is the offer URL with the current token added.
        String url = OFFER_URL + "&token=" + PassApi.getToken().mData;
        assertEquals(url, lastUrl(page.webView));
        assertEquals("Offer", page.getTitle().toString());
        // Another URL is loaded first, so the check after the account event proves the page
        // reloaded its tokened URL.
        page.webView.loadUrl("https://h5.passes.example/other");
        // Sends the account change that AccountEventsTest builds with code 2 for user1; afterwards
        // the tokened URL must be the last one loaded.
        AccountEventsTest.sendAccountChange(2, "user1");
        assertEquals(url, lastUrl(page.webView));
    }

    @Test
    public void bannerOfLandingTypeTwoOpensTheWebPage() throws Exception {
        // type_fragment 1 opens the tab screen on the discount feed.
        Intent onDiscounts = new Intent(RuntimeEnvironment.getApplication(), PassTabActivity.class).putExtra("type_fragment", 1);
        PassTabActivity tabs = Robolectric.buildActivity(PassTabActivity.class, onDiscounts).setup().get();
        DiscountListFragment feed = (DiscountListFragment) tabs.getFragmentManager().findFragmentByTag("discount");
        // Waits until the feed has finished loading and holds items.
        TestServer.await(() -> !feed.loadingData && !feed.discountAdapter.isItemsEmpty());
        // Row 0 holds the banners; the first banner page is made from the pager's adapter and
        // clicked like a tap.
        View banners = feed.discountAdapter.getView(0, null, feed.listView);
        AutoScrollViewPager pager = (AutoScrollViewPager) banners.findViewById(R.id.view_pager);
        ((View) pager.getAdapter().instantiateItem(pager, 0)).performClick();
        PassWebActivity page = openWebPage(shadowOf(tabs).getNextStartedActivity()).get();
        // The title and the landing URL come from the server's banner, and the page adds the token
        // to that URL as well.
        assertEquals("Spring offers", page.getTitle().toString());
        assertEquals("https://h5.passes.example/spring?token=" + PassApi.getToken().mData, lastUrl(page.webView));
    }

    @Test
    public void bridgeNavigates() throws Exception {
        // A tab screen has to exist for mp.setTab to switch it.
        PassTabActivity tabs = Robolectric.buildActivity(PassTabActivity.class).setup().get();
        PassWebActivity page = openWebPage(OFFER_URL).get();
        WebJsBridge mp = bridge(page.webView);
        // loadPage opens a new web activity with the URL in its "url" extra, not in the current
        // page.
        mp.loadPage("https://h5.passes.example/next");
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(PassWebActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://h5.passes.example/next", next.getStringExtra("url"));
        // setTab(1) selects the discount tab of the open tab screen.
        mp.setTab(1);
        idle();
        assertEquals("discount", tabs.getSelectedTabTag());
        // back() finishes the web activity.
        mp.back();
        assertTrue(page.isFinishing());
    }

    @Test
    public void bridgeLaunchesAppsAndPages() throws Exception {
        PassWebActivity page = openWebPage(OFFER_URL).get();
        WebJsBridge mp = bridge(page.webView);
        // The app's own package counts as installed under Robolectric; the example shop does not.
        assertTrue(mp.checkAppInstalled("com.xiaomi.pass"));
        assertFalse(mp.checkAppInstalled("com.example.shop"));
        // Opening an installed package by name starts that package's launch activity.
        mp.openAppByPkgName("com.xiaomi.pass");
        Intent launched = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PassMainActivity.class.getName(), launched.getComponent().getClassName());
        // openAppByUri starts a view intent for the given URI from the application context.
        mp.openAppByUri("shop://offer/7");
        assertEquals("shop://offer/7", shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString());

        // gotoMarket starts a browsable view intent from the page.
        mp.gotoMarket("https://shop.example/app");
        Intent browser = shadowOf(page).getNextStartedActivity();
        assertEquals("https://shop.example/app", browser.getDataString());
        assertTrue(browser.hasCategory(Intent.CATEGORY_BROWSABLE));
        mp.awake("{\"PackageName\":\"com.example.shop\",\"LandingUrl\":\"\"}"); // not installed: its market page
        // The market link carries the package id and ref=XMPass.
        assertEquals("market://details?id=com.example.shop&ref=XMPass", shadowOf(page).getNextStartedActivity().getDataString());
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // no browser or market installed
        // With activity checks on, a start that matches no activity throws; both calls must start
        // nothing and must not crash the test.
        mp.gotoMarket("https://shop.example/app");
        mp.awake("{\"PackageName\":\"com.example.shop\",\"LandingUrl\":\"\"}");
        idle();
        assertNull(shadowOf(page).getNextStartedActivity());
    }

    @Test
    public void bridgeTellsDeviceInfoAndUsesTheClipboard() throws Exception {
        TelephonyManager telephony = (TelephonyManager) RuntimeEnvironment.getApplication().getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(telephony).setDeviceId("860000000000007");
        PassWebActivity page = openWebPage(OFFER_URL).get();
        WebJsBridge mp = bridge(page.webView);
        // The page gets the MD5 of the device id, not the id itself.
        assertEquals(Md5Util.md5("860000000000007"), mp.getIMEI());
        mp.clip("P-123");
        assertEquals("P-123", mp.getClip());
        mp.showToast("Copied");
        idle();
        assertEquals("Copied", ShadowToast.getTextOfLatestToast());
        // checkApi is true for a bridge method the page may call and false for an unknown name.
        assertTrue(mp.checkApi("getClip"));
        assertFalse(mp.checkApi("deleteAll"));
        assertEquals(0, mp.getClientVersionCode());
        // With no active network, the reported state is 0.
        shadowOf((ConnectivityManager) page.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        assertEquals(0, mp.getNetWorkState());
    }

    @Test
    public void bridgeCallbacksAnswerThePage() throws Exception {
        // A sensor of type 10 is added before the page opens so the rock listener can find it.
        Sensor rock = addSensor(10);
        ActivityController<PassWebActivity> controller = openWebPage(OFFER_URL);
        PassWebActivity page = controller.get();
        WebJsBridge mp = bridge(page.webView);
        // The registered callback is called with the view state, here onPause when the activity
        // pauses.
        mp.registerViewStatusCallback("status");
        controller.pause();
        idle();
        assertEquals("javascript:status('onPause')", lastUrl(page.webView));

        LocationManager location = (LocationManager) page.getSystemService(Context.LOCATION_SERVICE);
        // With GPS off, getLocation returns false, calls back with an error object and shows a
        // dialog whose positive button opens the location settings.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        assertFalse(mp.getLocation("where"));
        idle();
        assertEquals("GPS is not enabled", new JSONObject(jsArgument(page.webView, "where")).getString("error"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("android.settings.LOCATION_SOURCE_SETTINGS", shadowOf(page).getNextStartedActivity().getAction());

        // With GPS on, getLocation returns true and the next fix reaches the callback as a coords
        // object.
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        assertTrue(mp.getLocation("where"));
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(39.9);
        fix.setLongitude(116.4);
        shadowOf(location).simulateLocation(fix);
        idle();
        JSONObject coords = new JSONObject(jsArgument(page.webView, "where")).getJSONObject("coords");
        assertEquals(39.9, coords.getDouble("latitude"), 1e-9);

        mp.registerRockEvent("rock");
        // A reading of 12 on the y axis counts as a rock, and the page's function is called with
        // no argument.
        sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(rock).setValues(new float[] {0, 12, 0}).build());
        idle();
        assertEquals("javascript:rock()", lastUrl(page.webView));

        controller.stop().destroy(); // the page is gone: no more fixes reach it
        Location next = new Location(fix);
        next.setLatitude(40.0);
        // This fix is three seconds after the first, so it is a new one; the last URL must still
        // be rock().
        next.setElapsedRealtimeNanos(fix.getElapsedRealtimeNanos() + Duration.ofSeconds(3).toNanos());
        shadowOf(location).simulateLocation(next);
        idle();
        assertEquals("javascript:rock()", lastUrl(page.webView));
    }

    @Test
    public void connectivityBroadcastReachesThePageCallback() throws Exception {
        PassWebActivity page = openWebPage(OFFER_URL).get();
        WebJsBridge mp = bridge(page.webView);
        mp.registerNetworkChange("net");
        // The network callback gets the bridge's current network state as its quoted argument.
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        // Delivery goes through background work, so the test polls for the javascript: URL.
        TestServer.await(() -> lastUrl(page.webView).startsWith("javascript:"));
        assertEquals("javascript:net('" + mp.getNetWorkState() + "')", lastUrl(page.webView));
    }

    @Test
    public void aListenerThatLeavesInItsCallbackDoesNotKeepTheChangeFromThePage() throws Exception {
        PassWebActivity page = openWebPage(OFFER_URL).get();
        // This listener removes itself while the receiver is still calling its listeners; the
        // page's listener registered after it must still be called.
        NetWorkChangeReceiver.addListener(new NetworkChangeListener() {
            @Override
            public void onNetworkChanged(int networkType) {
                NetWorkChangeReceiver.removeListener(this);
            }
        });
        bridge(page.webView).registerNetworkChange("net");
        page.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestServer.await(() -> lastUrl(page.webView).startsWith("javascript:net("));
    }

    @Test
    public void shakePageCallsThePageAndJumpsToMyPasses() throws Exception {
        // The accelerometer is added before the shake page registers its listener.
        Sensor accelerometer = addSensor(Sensor.TYPE_ACCELEROMETER);
        // A tab screen opened on discovery, so the test can see the jump switch it to "my passes".
        Intent onDiscovery = new Intent(RuntimeEnvironment.getApplication(), PassTabActivity.class).putExtra("type_fragment", 2);
        ActivityController<PassTabActivity> tabs = Robolectric.buildActivity(PassTabActivity.class, onDiscovery).setup();
        PassShakeActivity shake = Robolectric.buildActivity(PassShakeActivity.class).setup().get();
        assertEquals("https://www.promo.example", lastUrl(shake.webView));
        // Two readings 40 ms apart, the second at 300 on every axis, make a shake, and the page's
        // onShake() is called.
        sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {0, 0, 0}).build());
        Thread.sleep(40);
        sensorManager().sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(accelerometer).setValues(new float[] {300, 300, 300}).build());
        assertEquals("javascript:onShake()", lastUrl(shake.webView));

        ((ShakeWebBridge) shadowOf(shake.webView).getJavascriptInterface("APPOBJ")).jump();
        // jump() on the APPOBJ bridge starts the tab activity; handing that intent to the open tab
        // screen as a new intent should select "my passes".
        Intent next = shadowOf(shake).getNextStartedActivity();
        assertEquals(PassTabActivity.class.getName(), next.getComponent().getClassName());
        tabs.newIntent(next);
        assertEquals("my_card", tabs.get().getSelectedTabTag());
    }
}
