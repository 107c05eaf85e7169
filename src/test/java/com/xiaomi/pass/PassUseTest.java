/*
 * Tests using a pass whose template lands in a partner app, both from the pass viewer reached
 * through the "my passes" tab and through PassUtils.usePass directly. usedCount reads the server's
 * valid list to see how many uses have been reported, and returns -1 once the pass is no longer
 * listed there. A use is expected to start the partner app when its activity is installed and a
 * market link otherwise, and to report the use to the server.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.utils.PassUtils;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Using a pass of landing type 1 from the card viewer: the partner app or its market page, and the use reports. */
@RunWith(RobolectricTestRunner.class)
public class PassUseTest {

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** The server's count of reported uses of the pass. */
    static int usedCount(Pass pass) {
        // The pass is matched by passId, because the list holds new objects parsed from the
        // server.
        for (Pass held : PassApi.getValidPasses().mData) {
            if (held.passId.equals(pass.passId)) {
                return held.getInfo().usedCount;
            }
        }
        return -1; // used up
    }

    @Test
    public void viewerButtonStartsThePartnerAppOrItsMarketPageWhenAbsent() throws Exception {
        Pass pass = PassApi.addPass("T2").mData; // the cinema's passes land in its app, two uses allowed
        PassTabActivity tabs = TestServer.startTabs().get();
        MyPassFragment mine = (MyPassFragment) tabs.getFragmentManager().findFragmentByTag("my_card");
        TestServer.await(() -> mine.passAdapter.getCount() == 1);
        // The list position is shifted by the header count, so this click lands on adapter row 0.
        mine.onItemClick(mine.listView, mine.passAdapter.getView(0, null, mine.listView), mine.listView.getHeaderViewsCount(), 0);
        MyPassDetailActivity viewer = Robolectric.buildActivity(MyPassDetailActivity.class,
                shadowOf(tabs).getNextStartedActivity()).setup().get();
        // Advancing the main looper by two seconds runs the viewer's delayed work before the
        // button is pressed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));

        viewer.passPager.getChildAt(0).findViewById(R.id.expand_list_btn).performClick();
        Intent market = shadowOf(viewer).getNextStartedActivity();
        // With the partner app absent, the button opens its market page with ref=XMPass.
        assertEquals("market://details?id=com.example.cinema&ref=XMPass", market.getDataString());
        TestServer.await(() -> usedCount(pass) == 1);

        ComponentName partner = new ComponentName("com.example.cinema", "com.example.cinema.TicketActivity");
        // Once the partner activity is registered, the package manager resolves it, so the next
        // press starts the app.
        shadowOf(viewer.getPackageManager()).addActivityIfNotPresent(partner);
        viewer.passPager.getChildAt(0).findViewById(R.id.expand_list_btn).performClick();
        Intent app = shadowOf(viewer).getNextStartedActivity();
        assertEquals(partner, app.getComponent());
        // The Data extra is JSON whose PassId names the pass being used.
        assertEquals(pass.passId, new JSONObject(app.getStringExtra("Data")).getString("PassId"));
        TestServer.await(() -> usedCount(pass) == -1); // the second use used it up
    }

    @Test
    public void usingAPassWhoseAppAndMarketAreAbsentStartsNothing() throws Exception {
        Pass pass = PassApi.addPass("T2").mData; // lands in the cinema's app, which is absent
        PassTabActivity tabs = TestServer.startTabs().get();
        // With checkActivities on, Robolectric starts only intents that a registered activity
        // resolves. Neither the partner app nor a market handler is registered, and usePass is
        // expected to start nothing.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true); // nothing opens market links
        PassUtils.usePass(tabs, pass);
        assertNull(shadowOf(tabs).getNextStartedActivity());
    }
}
