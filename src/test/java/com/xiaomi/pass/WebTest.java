package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.xiaomi.pass.http.PassApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** The in-app web page, the discovery tab and the page bridge `mp`. */
@RunWith(RobolectricTestRunner.class)
public class WebTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    static String lastUrl(android.webkit.WebView webView) {
        return shadowOf(webView).getLastLoadedUrl();
    }

    /** Opens the in-app web page the way a banner does and waits for its first load. */
    static ActivityController<PassWebActivity> openWebPage(String url) throws Exception {
        PassWebActivity.launchWithData(RuntimeEnvironment.getApplication(), url, "Offer", null);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<PassWebActivity> controller = Robolectric.buildActivity(PassWebActivity.class, intent).setup();
        TestServer.await(() -> controller.get().loadedUrl != null);
        return controller;
    }

    @Test
    public void webPageLoadsItsUrlWithTheUsersToken() throws Exception {
        PassWebActivity page = openWebPage("https://h5.passes.example/offer?id=7").get();
        String url = "https://h5.passes.example/offer?id=7&token=" + PassApi.getToken().mData;
        assertEquals(url, lastUrl(page.webView));
        assertEquals("Offer", page.getTitle().toString());
        page.webView.loadUrl("https://h5.passes.example/other");
        new PassApplicationDelegate(page).notifyAction(PassApplicationDelegate.LOGIN_ACTION, 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(url, lastUrl(page.webView));
    }
}
