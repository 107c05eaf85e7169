package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.util.PassNavigator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Using a pass (partner app, market, consume page), the use reports, and the H5 assign page. */
@RunWith(RobolectricTestRunner.class)
public class PassUseTest {
    Activity activity;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The server's count of reported uses of the pass. */
    static int usedCount(Pass pass) {
        for (Pass held : PassApi.getValidPasses().mData) {
            if (held.passId.equals(pass.passId)) {
                return held.getInfo().usedCount;
            }
        }
        return -1; // used up
    }

    @Test
    public void landingTypeTwoOpensConsumePageWithThePassInItsBody() throws Exception {
        Pass pass = PassApi.addPass("T3").mData; // added from the template
        PassNavigator.openPass(activity, pass);

        Intent consume = shadowOf(activity).getNextStartedActivity();
        assertEquals(PassConsumeActivity.class.getName(), consume.getComponent().getClassName());
        PassConsumeActivity page = Robolectric.buildActivity(PassConsumeActivity.class, consume).setup().get();
        Uri loaded = Uri.parse(shadowOf((WebView) page.findViewById(R.id.pass_webview)).getLastLoadedUrl());
        assertEquals("/use/books-10", loaded.getPath());
        JSONObject body = new JSONObject(loaded.getQueryParameter("body"));
        assertEquals(pass.passId, body.getString("PassId"));
        assertEquals(pass.passCode, body.getString("Passcode"));
        TestServer.await(() -> usedCount(pass) == 1);
    }

    @Test
    public void landingTypeOneStartsThePartnerAppOrTheMarketWhenAbsent() throws Exception {
        Pass pass = PassApi.addPass("T2").mData; // two uses allowed
        pass.getInfo().landingType = 1;
        pass.getInfo().appPackageName = "com.partner.app";
        pass.getInfo().landingUrl = "com.partner.app.UseActivity";

        PassNavigator.openPass(activity, pass);
        Intent market = shadowOf(activity).getNextStartedActivity();
        assertEquals("market://details?id=com.partner.app&ref=XMPass", market.getDataString());
        TestServer.await(() -> usedCount(pass) == 1);

        ComponentName partner = new ComponentName("com.partner.app", "com.partner.app.UseActivity");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(partner);
        PassNavigator.openPass(activity, pass);
        Intent app = shadowOf(activity).getNextStartedActivity();
        assertEquals(partner, app.getComponent());
        assertEquals(pass.passId, new JSONObject(app.getStringExtra("Data")).getString("PassId"));
        TestServer.await(() -> usedCount(pass) == -1); // the second use used it up
    }

    @Test
    public void h5AssignPageEndsWithThePassIdOrFailed() throws Exception {
        PassNavigator.openH5AssignPage(activity, PassApi.addPass("T4").mData);
        TestServer.await(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent request = shadowOf(activity).getNextStartedActivity();
        assertEquals("https://h5.passes.example/assign/gym", request.getStringExtra("url"));

        String status = "https://h5.passes.example" + DiscountAssignActivity.PASS_STATUS_PATH;
        DiscountAssignActivity page = Robolectric.buildActivity(DiscountAssignActivity.class, request).setup().get();
        WebView web = page.findViewById(R.id.generic_web_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://h5.passes.example/assign/step2", null);
        assertTrue(!page.isFinishing());
        shadowOf(web).getWebViewClient().onPageStarted(web, status + "?ErrorCode=0&PassId=P9", null);
        assertTrue(page.isFinishing());
        assertEquals(DiscountAssignActivity.RESULT_SUCCESS, shadowOf(page).getResultCode());
        assertEquals("P9", shadowOf(page).getResultIntent().getStringExtra(DiscountAssignActivity.EXTRA_PASS_ID));
        assertEquals("T4", shadowOf(page).getResultIntent().getStringExtra(DiscountAssignActivity.EXTRA_TEMPLATE_ID));

        page = Robolectric.buildActivity(DiscountAssignActivity.class, request).setup().get();
        web = page.findViewById(R.id.generic_web_view);
        shadowOf(web).getWebViewClient().onPageStarted(web, status + "?ErrorCode=4", null);
        assertEquals(DiscountAssignActivity.RESULT_FAILED, shadowOf(page).getResultCode());
    }
}
