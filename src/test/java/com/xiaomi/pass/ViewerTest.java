/*
 * Drives the pass viewer from start to finish. setUp adds seven passes on the test server, waits
 * until the "my passes" list holds all seven, taps the fourth row and opens the viewer with the
 * intent that tap started. The tests then check that the pager and the logo strip stay in step,
 * that copying a code fills the clipboard and opens the consume page, and how a detail-body pass
 * or a pass that has not started is drawn. The helpers find views by tag or by the code text they
 * show, not by child index.
 */
package com.xiaomi.pass;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.http.PassApi;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The card viewer opened from "my passes": pages, the logo strip, copying the code. */
@RunWith(RobolectricTestRunner.class)
public class ViewerTest {
    MyPassDetailActivity viewer;

    @Before
    public void setUp() throws Exception {
        TestServer.start();
        // Seven passes, four of them from one template; the adapter count waited for below must
        // match this array's length.
        for (String template : new String[] {"T1", "T2", "T3", "T3", "T3", "T3", "T4"}) {
            PassApi.addPass(template);
        }
        PassTabActivity tabs = Robolectric.buildActivity(PassTabActivity.class).setup().get();
        MyPassFragment f = (MyPassFragment) tabs.getFragmentManager().findFragmentByTag("my_card");
        // The passes load on a background thread, so the test polls until all seven rows are in
        // the adapter.
        TestServer.await(() -> f.passAdapter.getCount() == 7);
        // The list's header count is added to position 3 because onItemClick gets the raw list
        // position, headers included; the row view is built fresh from the adapter.
        f.onItemClick(f.listView, f.passAdapter.getView(3, null, f.listView), 3 + f.listView.getHeaderViewsCount(), 0);
        Intent open = shadowOf(tabs).getNextStartedActivity();
        viewer = Robolectric.buildActivity(MyPassDetailActivity.class, open).setup().get();
        // Lets the viewer's posted and delayed work run, such as scrolling the strip, before the
        // tests read any offsets.
        settle();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    void settle() {
        // Moves the main looper's clock two seconds ahead, which runs delayed tasks such as pager
        // and strip scrolls, unlike a plain idle().
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
    }

    /** The strip's logo frame of the pass at the position. */
    View frame(int position) {
        // The strip's frames are tagged with their pass position, so this lookup works whatever
        // order the recycler keeps its children in.
        return viewer.findViewById(R.id.viewer_logo_strip).findViewWithTag(position);
    }

    /** The page showing the pass at the position. */
    View page(int position) {
        // Pages are matched by the code they show, because a pager child's index does not have to
        // equal its pass position.
        for (int i = 0; i < viewer.passPager.getChildCount(); i++) {
            View page = viewer.passPager.getChildAt(i);
            TextView code = page.findViewById(R.id.barcode_info);
            if (code.getText().toString().equals(viewer.passList.get(position).passCode)) {
                return page;
            }
        }
        throw new AssertionError("no page " + position);
    }

    void swipeLeft() {
        long t = SystemClock.uptimeMillis();
        View pager = viewer.passPager;
        float y = pager.getHeight() / 2f;
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 300, y, 0));
        // A drag from x=300 left to x=20: moves at 280, 240, 200 … 40, each 10 ms after the one
        // before, then up at 80 ms. That is long and fast enough for the pager to turn to the next
        // item.
        for (int x = 280, dt = 10; x >= 40; x -= 40, dt += 10) {
            pager.dispatchTouchEvent(MotionEvent.obtain(t, t + dt, MotionEvent.ACTION_MOVE, x, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 80, MotionEvent.ACTION_UP, 20, y, 0));
        settle();
    }

    /** The strip keeps the current logo in the middle, as far as it can scroll. */
    int stripOffset() {
        return ((android.support.v7.widget.RecyclerView) viewer.findViewById(R.id.viewer_logo_strip)).computeHorizontalScrollOffset();
    }

    @Test
    public void opensAtTheTappedPassAndSwipingMovesPageAndStripTogether() {
        assertEquals(3, viewer.passPager.getCurrentItem());
        assertTrue(frame(3).isSelected());
        // The strip centres frame 3: offset = 3 * itemWidth + (itemWidth - containerWidth) / 2.
        // For example, widths of 100 and 300 give 300 - 100 = 200. The viewer's scrolledX has to
        // match the real scroll offset.
        assertEquals(3 * viewer.itemWidth + (viewer.itemWidth - viewer.containerWidth) / 2, stripOffset());
        assertEquals(stripOffset(), viewer.scrolledX);

        swipeLeft();
        assertEquals(4, viewer.passPager.getCurrentItem());
        assertTrue(frame(4).isSelected());
        assertFalse(frame(3).isSelected());
        assertEquals(4 * viewer.itemWidth + (viewer.itemWidth - viewer.containerWidth) / 2, stripOffset());

        // Logo frames are clickable through their logo view, not through the frame itself.
        frame(2).findViewById(R.id.my_pass_item_logo).performClick(); // a tapped logo turns to its pass
        settle();
        assertEquals(2, viewer.passPager.getCurrentItem());
        // The strip cannot scroll before 0, so the centring offset for frame 2 is cut down to 0
        // here.
        assertEquals(0, stripOffset());
    }

    @Test
    public void copyPutsTheCodeOnTheClipboardAndUsesThePass() {
        // A single tap on copy should fill the clipboard with this pass's code, show the copied
        // toast and start the consume page.
        page(3).findViewById(R.id.expand_list_btn).performClick();
        // "clipboard" is the value of Context.CLIPBOARD_SERVICE.
        ClipboardManager clipboard = (ClipboardManager) viewer.getSystemService("clipboard");
        assertEquals(viewer.passList.get(3).passCode, clipboard.getText().toString());
        assertEquals(viewer.getString(R.string.copied), ShadowToast.getTextOfLatestToast());
        Intent use = shadowOf(viewer).getNextStartedActivity(); // the offer's passes land on the consume page
        assertEquals(PassConsumeActivity.class.getName(), use.getComponent().getClassName());
    }

    @Test
    public void detailBodyListsUsageRowsAndANotStartedPassCannotBeCopied() {
        // A pass built by hand and handed over in the intent extra, so this test does not depend
        // on the server's passes.
        ArrayList<Pass> passes = new ArrayList<>();
        Pass pass = new Pass();
        pass.passCode = "C1";
        pass.getInfo().partner = "Fit Gym";
        pass.getInfo().style = 2;
        pass.getInfo().usage = "Show the code<div>One a day";
        // The start is one day ahead, so the pass is not usable yet.
        pass.validStartDate = System.currentTimeMillis() + 86400000L;
        passes.add(pass);
        Intent open = new Intent().putExtra(MyPassDetailActivity.EXTRA_PASSES, passes);
        viewer = Robolectric.buildActivity(MyPassDetailActivity.class, open).setup().get();
        // Splitting the usage text at <div> should give two rows in tickets_info.
        assertEquals(2, ((android.view.ViewGroup) page(0).findViewById(R.id.tickets_info)).getChildCount());
        assertFalse(page(0).findViewById(R.id.expand_list_btn).isShown()); // the detail body has no copy button
        // After the style changes to 1, the viewer is built again from the same intent to draw the
        // other body.
        pass.getInfo().style = 1;
        viewer = Robolectric.buildActivity(MyPassDetailActivity.class, open).setup().get();
        TextView copy = page(0).findViewById(R.id.expand_list_btn);
        // A pass that has not started keeps its copy button disabled, and the label shows its
        // start date after "Usable from ".
        assertFalse(copy.isEnabled());
        assertTrue(copy.getText().toString().startsWith("Usable from "));
    }
}
