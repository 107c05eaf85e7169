/*
 * Tests the my-passes tab's edit mode on MyPassFragment and its EditableListView, with passes
 * added through PassApi before the tabs open. open() adds passes and waits until their rows are
 * laid out; row() and select() turn pass indexes into list positions by adding the header count.
 * select() enters edit mode with a long press on the first index and adds the rest with item
 * clicks; mode() reads the list's private action mode by reflection so choose() can fire its menu
 * items. pinned() reads a row's pin marker.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.ActionMode;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.pass.database.PassTable;
import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.view.EditableListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Tab 0's edit mode (long press, pin, unpin, delete with its confirmation) and the shortcut tip. */
@RunWith(RobolectricTestRunner.class)
public class EditModeTest {
    /**
     * The my-passes fragment of the tabs opened by open(); set once per test.
     */
    MyPassFragment f;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    /** Opens the tabs on the given number of passes, the newest first. */
    void open(int passes) throws Exception {
        for (int i = 0; i < passes; i++) {
            // Pass i comes from template "T" + (i + 1): open(2) adds T1, then T2, so
            // f.passes.get(1) is the older T1.
            PassApi.addPass("T" + (i + 1));
        }
        f = (MyPassFragment) Robolectric.buildActivity(PassTabActivity.class).setup().get()
                .getFragmentManager().findFragmentByTag("my_card");
        // Waits for one child per pass after the header children, so row() can reach every pass.
        TestServer.await(() -> f.listView.getChildCount() >= f.listView.getHeaderViewsCount() + passes);
    }

    View row(int i) {
        // Child indexes include the header views, so pass i is child header count + i.
        return f.listView.getChildAt(f.listView.getHeaderViewsCount() + i);
    }

    /** A long press on the first row starts edit mode, taps add the others. */
    void select(int... rows) throws Exception {
        // List positions count the header views too; the long-click listener must return true,
        // consuming the press.
        int first = f.listView.getHeaderViewsCount() + rows[0];
        assertTrue(f.listView.getOnItemLongClickListener().onItemLongClick(f.listView, row(rows[0]), first, first));
        TestServer.await(() -> true); // the rows show their checkboxes
        for (int i = 1; i < rows.length; i++) {
            int position = f.listView.getHeaderViewsCount() + rows[i];
            // The position doubles as the item id here.
            f.listView.performItemClick(row(rows[i]), position, position);
        }
    }

    ActionMode mode() throws Exception {
        // The list keeps its action mode in a private field with no getter used here, so
        // reflection reads it.
        java.lang.reflect.Field field = EditableListView.class.getDeclaredField("actionMode");
        field.setAccessible(true);
        return (ActionMode) field.get(f.listView);
    }

    void choose(int itemId) throws Exception {
        // performIdentifierAction returns true only when the menu item exists and its action ran.
        assertTrue(mode().getMenu().performIdentifierAction(itemId, 0));
    }

    boolean pinned(int i) {
        return row(i).findViewById(R.id.passItemStick).getVisibility() == View.VISIBLE;
    }

    @Test
    public void pinMovesAPassUpWithItsMarkerAndUnpinClearsIt() throws Exception {
        open(2);
        String older = f.passes.get(1).passId;
        assertFalse(pinned(1));
        select(1);
        choose(R.id.topStickyAction);
        TestServer.await(() -> older.equals(f.passes.get(0).passId) && pinned(0));
        assertFalse(f.listView.isEditing());
        select(0);
        choose(R.id.topStickyAction);
        TestServer.await(() -> !older.equals(f.passes.get(0).passId) && !pinned(0) && !pinned(1));
    }

    @Test
    public void pinIsOffForAMixedSelectionAndAFailedPinSaysSoAndReloads() throws Exception {
        open(2);
        select(1);
        choose(R.id.topStickyAction);
        TestServer.await(() -> pinned(0));
        select(0, 1);
        assertFalse(mode().getMenu().findItem(R.id.topStickyAction).isEnabled());
        f.listView.finishEditMode();

        // Deletes the older pass on the server only, so the list still shows it.
        PassApi.deletePasses(java.util.Arrays.asList(f.passes.get(1).passId)); // gone elsewhere
        select(1);
        choose(R.id.topStickyAction);
        TestServer.await(() -> f.passAdapter.getCount() == 1);
        assertEquals(f.getString(R.string.top_failed), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void deleteAsksFirstAndOnlyConfirmingRemovesThePasses() throws Exception {
        open(2);
        select(0, 1);
        choose(R.id.delete);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Delete 2 passes?", ((TextView) dialog.findViewById(R.id.content)).getText().toString());
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        TestServer.await(() -> true);
        assertEquals(2, f.passAdapter.getCount());
        assertEquals(2, PassApi.getValidPasses().mData.size());

        // Works without selecting again because cancelling leaves edit mode and its selection in
        // place.
        choose(R.id.delete); // edit mode and its selection stay after cancelling
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        TestServer.await(() -> f.passAdapter.getCount() == 0 && PassTable.getInstance().queryAll().isEmpty());
        assertTrue(PassApi.getValidPasses().mData.isEmpty());
        assertTrue(f.getView().findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
    }

    @Test
    public void tipShowsWithoutAShortcutAndCheckInstallsOne() throws Exception {
        open(1);
        View tip = f.getView().findViewById(R.id.cards_tip);
        TestServer.await(() -> tip.getVisibility() == View.VISIBLE);
        tip.findViewById(R.id.check_shortcut).performClick();
        assertEquals(View.GONE, tip.getVisibility());
        TestServer.await(() -> !shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().isEmpty());
        Intent install = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().get(0);
        assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", install.getAction());
        Intent target = install.getParcelableExtra(Intent.EXTRA_SHORTCUT_INTENT);
        assertEquals(PassLauncherActivity.class.getName(), target.getComponent().getClassName());
    }
}
