/*
 * Drives account and push events under Robolectric while the test server runs. Broadcasts are
 * addressed to the app's own package, and the main looper is idled after each. Effects are then
 * read back from aj.aliases, from the pass, template and FAQ tables, from the discovery page's web
 * view, and from the LOGIN_ACTION broadcasts the app sent. setUp clears aj.aliases so each test
 * starts with no alias recorded.
 */
package com.xiaomi.pass;

import static java.util.Collections.singletonList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Application;
import android.content.Intent;

import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.aj;
import com.xiaomi.pass.database.FaqTable;
import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.database.TemplateTable;
import com.xiaomi.pass.http.PassApi;

import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Account broadcasts and push registration: the alias, the cache wipe and the login-state broadcast. */
@RunWith(RobolectricTestRunner.class)
public class AccountEventsTest {
    Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        aj.aliases.clear();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private Set<String> aliases() {
        Set<String> set = aj.aliases.get(app.getPackageName());
        // A package with no entry reads as an empty set, so tests can call isEmpty or contains
        // without a null check.
        return set == null ? java.util.Collections.emptySet() : set;
    }

    /** The account app's broadcast of a change to the user's account (type 2 login, 1 logout). */
    static void sendAccountChange(int type, String user) {
        Application app = RuntimeEnvironment.getApplication();
        // setPackage limits the broadcast to this app's receivers. The update type and an account
        // of type com.xiaomi go as extras.
        app.sendBroadcast(new Intent("android.accounts.LOGIN_ACCOUNTS_POST_CHANGED").setPackage(app.getPackageName())
                .putExtra("extra_update_type", type).putExtra("extra_account", new Account(user, "com.xiaomi")));
        StartTest.idle();
    }

    /** The login state the last LOGIN_ACTION broadcast told the app's receivers. */
    private int lastLoginState() {
        // Scans every broadcast sent so far and keeps the LOGIN_PARA of the last LOGIN_ACTION. It
        // returns -1 when no such broadcast was sent or the extra is missing.
        int state = -1;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if ("LOGIN_ACTION".equals(intent.getAction())) {
                state = intent.getIntExtra("LOGIN_PARA", -1);
            }
        }
        return state;
    }

    @Test
    public void loginBroadcastSetsAliasAndReloadsDiscovery() throws Exception {
        PassTabActivity tabs = TestServer.startTabs().get();
        PassWebFragment page = (PassWebFragment) tabs.getFragmentManager().findFragmentByTag("discovery");
        // Waits for the discovery page to get its pass info before the page is blanked.
        TestServer.await(() -> page.passInfo != null);
        // The page is blanked first, so the landing URL can show again only if the login reloads
        // the page.
        page.webView.loadUrl("about:blank");
        sendAccountChange(2, "user1");
        assertEquals(singletonList("user1"), new java.util.ArrayList<>(aliases()));
        TestServer.await(() -> page.passInfo.landingUrl.equals(shadowOf(page.webView).getLastLoadedUrl()));
    }

    @Test
    public void logoutBroadcastWipesCacheAndUnsetsAlias() throws Exception {
        aj.B(app, "user1", null);
        // Fills all three tables from the test server's answers so that the logout has rows to
        // wipe. The FAQ check confirms that the fill took effect.
        PassTable.getInstance().insertAll(singletonList(PassApi.addPass("T1").mData));
        TemplateTable.getInstance().insertAll(singletonList(PassApi.getPassTemplateById("T2").mData));
        FaqTable.getInstance().insertAll(PassApi.getFaq().mData);
        assertFalse(FaqTable.getInstance().queryAll().isEmpty());
        sendAccountChange(1, "user1");
        // Polls until all three tables are empty.
        TestServer.await(() -> PassTable.getInstance().queryAll().isEmpty()
                && TemplateTable.getInstance().queryAll().isEmpty() && FaqTable.getInstance().queryAll().isEmpty());
        assertTrue(aliases().isEmpty());
        // After the logout, the last LOGIN_ACTION carries 2.
        assertEquals(2, lastLoginState());
    }

    @Test
    public void pushRegistrationSetsAliasOnlyOnSuccess() {
        Intent result = new Intent("com.xiaomi.mipush.RECEIVE_MESSAGE").setPackage(app.getPackageName());
        // The same intent is reused, so the next putExtra replaces key_command. A register command
        // with 70000001 must add no alias.
        app.sendBroadcast(result.putExtra("key_command", new MiPushCommandMessage("register", 70000001L)));
        StartTest.idle();
        assertTrue(aliases().isEmpty());
        // The same command with 0 must lead to the alias user1.
        app.sendBroadcast(result.putExtra("key_command", new MiPushCommandMessage("register", 0L)));
        StartTest.idle();
        assertTrue(aliases().contains("user1"));
    }
}
