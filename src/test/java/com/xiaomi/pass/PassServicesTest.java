/*
 * Covers what the app offers other apps and links, and two checks the tab screen makes at start.
 * Each test serves the pass server, and the tests reach the tab screen through
 * answerLicence(startMain(), BUTTON_POSITIVE), which accepts the licence first. queryFromOtherApp
 * binds PassRemoteService behind a Binder that only forwards transactions, then runs
 * PassServiceHelper.queryRemote on its own thread. openLink sends an ACTION_VIEW intent through
 * the main screen into the tab screen, and awaitDetail waits for the detail activity that screen
 * starts.
 */
package com.xiaomi.pass;

import static com.xiaomi.pass.TestServer.answerLicence;
import static com.xiaomi.pass.TestServer.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.os.Parcel;
import android.os.RemoteException;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.http.PassApi;

import java.util.concurrent.FutureTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** What the app offers other apps and links: the status service, deep links; and the tab screen's config and update check. */
@RunWith(RobolectricTestRunner.class)
public class PassServicesTest {
    /**
     * The application context used for binding, preferences, strings and toasts.
     */
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.serve(); // each test accepts the licence as a user does
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Another app's query: its binder reaches the service only through transactions, as across processes. */
    private String queryFromOtherApp() throws Exception {
        // The service is created directly, and onBind(null) hands back its binder.
        IBinder service = Robolectric.setupService(PassRemoteService.class).onBind(null);
        // Robolectric returns the wrapper below whenever the app binds the component that
        // queryRemote names.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(PassServiceHelper.PACKAGE_NAME, PassServiceHelper.SERVICE_CLASS_NAME), new Binder() {
                    @Override
                    protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
                        return service.transact(code, data, reply, flags);
                    }
                });
        // The query runs on another thread, which leaves the test thread free to await it. get()
        // then returns its result or rethrows its failure.
        FutureTask<String> query = new FutureTask<>(() -> PassServiceHelper.queryRemote(app, 5000));
        new Thread(query).start();
        TestServer.await(query::isDone);
        return query.get();
    }

    @Test
    public void otherAppGetsStatusOnlyAfterLicence() throws Exception {
        // Before the licence is accepted, the service answers null.
        assertNull(queryFromOtherApp());
        answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE);
        PassApi.addPass("T1");
        // After the licence is accepted and one pass is held, the reply is JSON with the status
        // text and the red flag.
        assertEquals("{\"status\":\"1 passes\",\"red\":true}", queryFromOtherApp());
    }

    private static void resetStatic(String name, Object value) throws Exception {
        java.lang.reflect.Field field = AppConfig.class.getDeclaredField(name);
        field.setAccessible(true);
        // The field is static, so set takes null as its target.
        field.set(null, value);
    }

    @Test
    public void tabScreenSavesServerConfig() throws Exception {
        // lastFetchTime is static and would carry over from an earlier test in the same run, so it
        // is zeroed before the tab screen starts.
        resetStatic("lastFetchTime", 0L);
        Robolectric.buildActivity(PassTabActivity.class, answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE)).setup();
        TestServer.await(() -> app.getSharedPreferences(AppConfig.class.getName(), 0).contains(AppConfig.PREF_KEY));
        // Dropping the instance and lastLoadTime makes getInstance build anew, so the assert
        // checks what was saved rather than what stayed in memory.
        resetStatic("instance", null);
        resetStatic("lastLoadTime", 0L);
        assertEquals("{}", AppConfig.getInstance().configInfo);
    }

    @Test
    public void tabScreenUpdateCheckFindsNewestVersion() {
        Robolectric.buildActivity(PassTabActivity.class, answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE)).setup();
        // The update check runs during setup, so its toast is already there without await.
        assertEquals(app.getString(R.string.newest_version), ShadowToast.getTextOfLatestToast());
    }

    /** The tab screen as a link reaches it: through the main screen, the licence accepted. */
    private PassTabActivity openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        PassMainActivity main = Robolectric.buildActivity(PassMainActivity.class, view).setup().get();
        // The licence dialog appears only while isCtaShowAgain holds. Otherwise the main screen
        // starts the tab screen itself.
        Intent tabs = PassPreferences.isCtaShowAgain() ? answerLicence(main, DialogInterface.BUTTON_POSITIVE)
                : shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(PassTabActivity.class, tabs).setup().get();
    }

    private static Intent awaitDetail(PassTabActivity tabs) throws Exception {
        // The detail activity is started later, so the test polls until one is queued.
        TestServer.await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent detail = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PassDetailActivity.class.getName(), detail.getComponent().getClassName());
        return detail;
    }

    @Test
    public void linksOpenPassAndTemplateDetails() throws Exception {
        Pass pass = PassApi.addPass("T1").mData;
        Intent detail = awaitDetail(openLink("mipass://pass?id=" + pass.passId + "&from=browser"));
        assertEquals(pass.passId, ((Pass) detail.getSerializableExtra("detail_data")).passId);
        // The link's from parameter reaches the detail screen as "external->browser".
        assertEquals("external->browser", detail.getStringExtra("fromWhere"));
        // A template link opens the same detail activity, carrying a PassTemplate.
        detail = awaitDetail(openLink("mipass://template?id=T2"));
        assertEquals("T2", ((PassTemplate) detail.getSerializableExtra("detail_data")).passTemplateId);
    }

    @Test
    public void addLinkAddsSharedPassUntilTheLimit() throws Exception {
        openLink("mipass://add?id=T1");
        TestServer.await(() -> app.getString(R.string.str_share_to_mipass_succ).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, PassApi.getValidPasses().mData.size());
        openLink("mipass://add?id=T1");
        // A second add link for the same template ends in the failure toast.
        TestServer.await(() -> app.getString(R.string.str_share_to_mipass_fail).equals(ShadowToast.getTextOfLatestToast()));
    }
}
