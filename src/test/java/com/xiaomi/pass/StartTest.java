/*
 * Tests the app's start: the main screen with its licence prompt, the launcher shortcut and the
 * tab screen they open. answerLicence on a fresh startMain() answers the prompt and returns the
 * next intent, or null on decline. tabs() uses that intent to build PassTabActivity on a chosen
 * tab. idle() runs the main looper's queued work, and the tests call it after broadcasts and
 * notifications so their effects land before the asserts. Tab 0 has the tag "my_card" and tab 2
 * "discovery".
 */
package com.xiaomi.pass;

import static com.xiaomi.pass.TestServer.answerLicence;
import static com.xiaomi.pass.TestServer.startMain;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    static void idle() {
        // Runs the tasks already due on the paused main looper without moving the clock forward.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The tab screen the app's start opens once the licence is accepted, on the tab typeFragment. */
    private static ActivityController<PassTabActivity> tabs(int typeFragment) {
        Intent intent = answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE);
        // The "type_fragment" extra picks the tab the screen opens on.
        return Robolectric.buildActivity(PassTabActivity.class, intent.putExtra("type_fragment", typeFragment)).setup();
    }

    @Test
    public void firstStartShowsLicenceAndOpensTabsAfterAccept() {
        PassMainActivity main = startMain();
        Intent next = answerLicence(main, DialogInterface.BUTTON_POSITIVE);
        assertEquals(PassTabActivity.class.getName(), next.getComponent().getClassName());
        // Accepting the licence also finishes the main screen.
        assertTrue(main.isFinishing());
        PassTabActivity tabs = Robolectric.buildActivity(PassTabActivity.class, next).setup().get();
        // This extra marks a start that came through the main screen.
        assertTrue(next.getBooleanExtra(PassMainActivity.EXTRA_SOURCE_FROM_MAIN, false));
        assertEquals("my_card", tabs.getSelectedTabTag());
        // The tab screen registers itself in GlobalData when it is set up.
        assertEquals(tabs, GlobalData.getTabActivity());
    }

    @Test
    public void declineClosesWithoutTabs() {
        PassMainActivity main = startMain();
        assertNull(answerLicence(main, DialogInterface.BUTTON_NEGATIVE));
        assertTrue(main.isFinishing());
        // Declining starts nothing, finishes the main screen, and leaves the prompt due again on
        // the next start.
        assertTrue(PassPreferences.isCtaShowAgain());
    }

    @Test
    public void secondStartSkipsLicence() {
        answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE);
        // The earlier accept is kept, so this start goes straight to the tab screen.
        PassMainActivity main = startMain();
        assertEquals(PassTabActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(main.isFinishing());
    }

    @Test
    public void shortcutStartOpensTabsWithLauncherSet() {
        Intent beforeLicence = shadowOf(Robolectric.buildActivity(PassLauncherActivity.class).setup().get()).getNextStartedActivity();
        // Before any accept, the launcher sends the user to the main screen and its licence
        // prompt.
        assertEquals(PassMainActivity.class.getName(), beforeLicence.getComponent().getClassName());
        answerLicence(startMain(), DialogInterface.BUTTON_POSITIVE);
        PassLauncherActivity launcher = Robolectric.buildActivity(PassLauncherActivity.class).setup().get();
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertTrue(launcher.isFinishing());
        assertEquals(PassTabActivity.class.getName(), next.getComponent().getClassName());
        // After the accept, the launcher finishes and opens the tab screen with EXTRA_LAUNCHER
        // set.
        assertTrue(next.getBooleanExtra(PassLauncherActivity.EXTRA_LAUNCHER, false));
    }

    @Test
    public void setTabAndTabButtonsSwitchTab() {
        PassTabActivity tabs = tabs(0).get();
        tabs.setTab(2);
        assertEquals("discovery", tabs.getSelectedTabTag());
        // Pressing the discount button changes which tab button is selected, just as setTab does.
        tabs.findViewById(R.id.tab_discount).performClick();
        assertTrue(tabs.findViewById(R.id.tab_discount).isSelected());
        assertFalse(tabs.findViewById(R.id.tab_discovery).isSelected());
    }

    @Test
    public void typeFragmentExtraSwitchesTab() {
        ActivityController<PassTabActivity> controller = tabs(2);
        assertEquals("discovery", controller.get().getSelectedTabTag());
        // newIntent hands the running activity a new extra, and it switches back to tab 0.
        controller.newIntent(new Intent().putExtra("type_fragment", 0));
        assertEquals("my_card", controller.get().getSelectedTabTag());
    }

    @Test
    public void setTabBroadcastSwitchesOnlyItsOwnTask() {
        PassTabActivity tabs = tabs(0).get();
        // The broadcast names a task id. One sent for a different task leaves the tab unchanged.
        PassTabActivity.sendSetTabBroadcast(tabs, tabs.getTaskId() + 1, 2);
        idle();
        assertEquals("my_card", tabs.getSelectedTabTag());
        PassTabActivity.sendSetTabBroadcast(tabs, tabs.getTaskId(), 2);
        idle();
        assertEquals("discovery", tabs.getSelectedTabTag());
    }

    @Test
    public void failedLoginClosesTabs() {
        PassTabActivity tabs = tabs(0).get();
        // Result 0 leaves the tabs open. Result 1, the failed sign-in in the test's name, finishes
        // them once the looper runs.
        new PassApplicationDelegate(tabs.getApplicationContext()).notifyAction("LOGIN_ACTION", 0);
        idle();
        assertFalse(tabs.isFinishing());
        new PassApplicationDelegate(tabs.getApplicationContext()).notifyAction("LOGIN_ACTION", 1);
        idle();
        assertTrue(tabs.isFinishing());
    }
}
