/*
 * Drives the ended-passes screen in Robolectric against the pass server that TestServer starts
 * before each test and stops after it. Passes are created, used up or cancelled through PassApi,
 * then HistoryPassActivity is built, and the tests poll with await until the adapter count, the
 * loading or clearing flags, or a view's visibility reach the expected state. The two helpers read
 * the screen: one checks whether a view is visible, and the other builds a row through the adapter
 * to read its state label.
 */
package com.xiaomi.pass;

import static com.xiaomi.pass.TestServer.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.TextView;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Ended passes: the list with each state, clearing, pull to refresh, the error view and retry. */
@RunWith(RobolectricTestRunner.class)
public class HistoryPassTest {

    @Before
    public void setUp() throws Exception {
        // The server has to be running before any test body calls PassApi.
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    static boolean visible(HistoryPassActivity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static String state(HistoryPassActivity a, int position) {
        // A null convertView makes the adapter build a fresh row, so the label read is the one
        // getView sets for this position.
        View row = a.adapter.getView(position, null, a.listView);
        return ((TextView) row.findViewById(R.id.overdued_state_tv)).getText().toString();
    }

    @Test
    public void listsEndedPassesWithStateAndClearingEmptiesThem() throws Exception {
        Pass latte = PassApi.addPass("T1").mData;
        PassApi.usePass(latte, 1); // its one use ends it
        Pass cancelled = PassApi.addPass("T2").mData;
        cancelled.passId = "C1";
        // The pass and its info both get status 4 before syncPasses sends it, and the history is
        // then expected to show it with the cancel_state label.
        cancelled.status = cancelled.getInfo().status = 4;
        PassApi.syncPasses(asList(cancelled));
        HistoryPassActivity a = Robolectric.buildActivity(HistoryPassActivity.class).setup().get();
        // Row 0 is expected to be the cancelled pass and row 1 the used-up one.
        await(() -> a.adapter.getCount() == 2);
        assertEquals(a.getString(R.string.cancel_state), state(a, 0));
        assertEquals(a.getString(R.string.offline_state), state(a, 1));
        // One pass is still valid on the server, and the check after the clear confirms that
        // clearing the history leaves it alone.
        assertEquals(1, PassApi.getValidPasses().mData.size());

        assertTrue(shadowOf(a).clickMenuItem(R.id.history_clear));
        // Waiting for the empty adapter and for clearing to drop lets the toast and the server
        // checks below see the finished clear.
        await(() -> a.adapter.getCount() == 0 && !a.clearing);
        assertTrue(visible(a, R.id.empty_view));
        assertEquals(a.getString(R.string.history_clear_success), ShadowToast.getTextOfLatestToast());
        assertTrue(PassApi.getInvalidPasses().mData.isEmpty());
        assertEquals(1, PassApi.getValidPasses().mData.size());
    }

    @Test
    public void failedLoadShowsErrorViewAndRetryAndPullLoad() throws Exception {
        // The server is stopped before the activity is built, so its first load fails.
        TestServer.stop();
        HistoryPassActivity a = Robolectric.buildActivity(HistoryPassActivity.class).setup().get();
        await(() -> visible(a, R.id.error_layout) && !a.loading);
        assertEquals(a.getString(R.string.pass_no_netework), ShadowToast.getTextOfLatestToast());
        shadowOf(a).clickMenuItem(R.id.history_clear); // fails too: its toast is history_clear_failed
        await(() -> !a.clearing);
        assertEquals(a.getString(R.string.history_clear_failed), ShadowToast.getTextOfLatestToast());

        TestServer.serve();
        // The retry button reloads now that the server is back, and the server holds no ended
        // passes, so the empty view appears.
        a.findViewById(R.id.error_btn).performClick();
        await(() -> visible(a, R.id.empty_view) && !a.loading);

        PassApi.usePass(PassApi.addPass("T1").mData, 1);
        a.listView.resume(); // pull to refresh
        // The refresh has to finish and show the single pass that was just used up.
        await(() -> a.adapter.getCount() == 1 && !a.listView.isRefreshing());
    }
}
