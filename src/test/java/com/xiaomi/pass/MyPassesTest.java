/*
 * Tests the "my passes" tab of PassTabActivity, found by the fragment tag "my_card", against the
 * pass server started before each test. open() builds the tab screen through TestServer.startTabs
 * and keeps its controller, so tests can pause, resume or destroy it and switch tabs. shown and
 * visible read the fragment's adapter count and a view's visibility. Passes are added through
 * PassApi, and the tests then poll with await until the fragment shows them. The caching test also
 * reads PassTable, TemplateTable and their DAOs directly.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.database.PassDataDao;
import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.database.PassTemplateDataDao;
import com.xiaomi.pass.database.TemplateTable;
import com.xiaomi.pass.http.PassApi;

import java.util.Arrays;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Tab 0, "my passes": the server's list, the cache, refresh, the error and empty states, sign-in. */
@RunWith(RobolectricTestRunner.class)
public class MyPassesTest {
    /**
     * Each open() overwrites this field, so a test that opens twice destroys the first activity
     * through it before opening the second.
     */
    ActivityController<PassTabActivity> controller;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    MyPassFragment open() {
        controller = TestServer.startTabs();
        // findFragmentByTag returns null when no fragment has this tag, which would make shown and
        // visible throw a NullPointerException.
        return (MyPassFragment) controller.get().getFragmentManager().findFragmentByTag("my_card");
    }

    static int shown(MyPassFragment f) {
        return f.passAdapter.getCount();
    }

    static boolean visible(MyPassFragment f, int id) {
        return f.getView().findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void showsTheUsersPassesAndCachesThem() throws Exception {
        Pass latte = PassApi.addPass("T1").mData;
        PassApi.addPass("T2");
        MyPassFragment f = open();
        // Waiting on the cache table as well as the adapter makes sure the list was written to
        // PassTable before the server is stopped below.
        TestServer.await(() -> shown(f) == 2 && PassTable.getInstance().queryAll().size() == 2);
        // latte was added first, so it is expected in row 1, below the newer pass.
        assertEquals(latte.passId, f.passes.get(1).passId);
        View row = f.passAdapter.getView(1, null, f.listView);
        // "Free latte" is the title the server gives template T1, so the row shows the server's
        // text.
        assertTrue(((android.widget.TextView) row.findViewById(R.id.passItemTitle)).getText().toString().contains("Free latte"));

        // server down: a new screen shows the cached list and the offline bar, not the error view
        controller.pause().stop().destroy();
        TestServer.stop();
        MyPassFragment offline = open();
        // The second fragment has only the cache to read from, and the offline bottom bar shows
        // instead of the error layout.
        TestServer.await(() -> shown(offline) == 2 && visible(offline, R.id.bottom_bar));
        assertFalse(visible(offline, R.id.error_layout));
    }

    @Test
    public void pullToRefreshReloads() throws Exception {
        PassApi.addPass("T1");
        MyPassFragment f = open();
        TestServer.await(() -> shown(f) == 1);
        PassApi.addPass("T2");
        // Calling resume() on the list view starts its pull-to-refresh, which has to fetch again
        // to see T2.
        f.listView.resume();
        TestServer.await(() -> shown(f) == 2);
    }

    @Test
    public void requestRefreshReloadsWhenTheTabShowsAgain() throws Exception {
        PassApi.addPass("T1");
        MyPassFragment f = open();
        TestServer.await(() -> shown(f) == 1);
        PassApi.addPass("T2");
        MyPassFragment.requestRefresh(); // as a discount screen does after adding a pass
        controller.get().setTab(1);
        // Leaving tab 0 and coming back is expected to run the refresh requested above.
        controller.get().setTab(0);
        TestServer.await(() -> shown(f) == 2);
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryLoads() throws Exception {
        // With the server down and nothing cached, the first load has only the error layout to
        // show.
        TestServer.stop();
        MyPassFragment f = open();
        TestServer.await(() -> visible(f, R.id.error_layout));
        TestServer.serve();
        PassApi.addPass("T3");
        // The retry button has to load again from the server, which is now serving and holds T3.
        f.getView().findViewById(R.id.error_btn).performClick();
        TestServer.await(() -> shown(f) == 1);
        assertFalse(visible(f, R.id.error_layout));
    }

    @Test
    public void listFollowsALogoutAndAnotherUsersLogin() throws Exception {
        PassApi.addPass("T1");
        PassApi.addPass("T2");
        MyPassFragment f = open();
        TestServer.await(() -> shown(f) == 2);
        // The account is removed while the screen is paused, and the list is expected to follow
        // the change once the controller resumes.
        controller.pause();
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        am.removeAccountExplicitly(new Account("user1", MiPassAccount.XIAOMI_ACCOUNT_TYPE));
        AccountEventsTest.sendAccountChange(1, "user1");
        controller.resume();
        TestServer.await(() -> visible(f, R.id.error_layout)); // signed out: the emptied cache's state view
        assertEquals(0, shown(f));

        controller.pause();
        TestServer.addAccount("user2");
        AccountEventsTest.sendAccountChange(2, "user2");
        // user2 is added and announced before this pass is created, so the pass belongs to user2,
        // and user2's list holds only it.
        Pass book = PassApi.addPass("T3").mData;
        controller.resume();
        TestServer.await(() -> shown(f) == 1);
        assertEquals(book.passId, f.passes.get(0).passId);
    }

    @Test
    public void emptyListMovesToTheDiscountsTab() throws Exception {
        MyPassFragment f = open();
        // With no passes the tab screen moves to the discount tab, while the fragment keeps its
        // empty view visible.
        TestServer.await(() -> "discount".equals(controller.get().getSelectedTabTag()));
        assertTrue(visible(f, R.id.empty_view));
    }

    @Test
    public void noAccountAsksToSignInAndAFailedSignInClosesTheTabs() throws Exception {
        AccountManager am = AccountManager.get(RuntimeEnvironment.getApplication());
        // [0] relies on the account that TestServer.start leaves signed in. Without one, the index
        // throws ArrayIndexOutOfBoundsException.
        am.removeAccountExplicitly(am.getAccountsByType(MiPassAccount.XIAOMI_ACCOUNT_TYPE)[0]);
        TestServer.resetSingletons();
        open();
        assertFalse(controller.get().isFinishing()); // the account app's sign-in is pending
        shadowOf(am).addAccount(new Account("someone", "com.other")); // it ends with no Xiaomi account
        TestServer.await(() -> controller.get().isFinishing());
    }

    @Test
    public void cachedRowsWhoseInfoCouldNotBeWrittenDoNotStopReadingTheCaches() throws Exception {
        Pass latte = PassApi.addPass("T1").mData;
        Pass cinema = PassApi.addPass("T2").mData;
        cinema.getInfo().monetaryValue = Double.NaN; // JSON has no NaN: the row is stored without its info
        PassTable.getInstance().insertAll(Arrays.asList(latte, cinema));
        // Only one of the two rows comes back. The row whose info was not written does not make
        // the read fail.
        assertEquals(1, PassTable.getInstance().queryAll().size());
        // getAggregationPassList reads the same table, so it gives the same single row.
        assertEquals(1, PassDataDao.getInstance().getAggregationPassList().size()); // the same table

        PassTemplate books = PassApi.getPassTemplateById("T3").mData;
        books.getInfo().monetaryValue = Double.NaN;
        // The template row is stored without its info but keeps its id, so both readers still
        // return T3.
        TemplateTable.getInstance().insertAll(Arrays.asList(books));
        assertEquals("T3", TemplateTable.getInstance().queryAll().get(0).passTemplateId);
        assertEquals("T3", PassTemplateDataDao.getInstance().getAllPassTemplateList().get(0).passTemplateId);
    }
}
