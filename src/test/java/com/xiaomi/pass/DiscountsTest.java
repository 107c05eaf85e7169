/*
 * Drives the discounts feed, the zone page, the assign page and the detail screen under
 * Robolectric against the local TestServer, which setUp starts and tearDown stops around each
 * test. Most tests open the tabs through feed(), which waits until the first page is in the
 * adapter, then act through built rows, click handlers or the list's own scroll listener and
 * compare the adapter's items. templateIds reduces those items to the template ids of their offer
 * rows, so page contents compare as plain lists. scrollToBottom replays the scroll callbacks that
 * load the next page, and row builds a row view whose children carry the item's click handlers.
 */
package com.xiaomi.pass;

import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.AbsListView;

import com.xiaomi.pass.data.Banner;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.data.Zone;
import com.xiaomi.pass.database.TemplateTable;
import com.xiaomi.pass.view.AutoScrollViewPager;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

/**
 * The discounts tab, the zone page and the detail screen against the pass server stand-in (three
 * templates a page: page 1 holds the banners, the zones and T1-T3, page 2 holds T4, page 3 is empty).
 */
@RunWith(RobolectricTestRunner.class)
public class DiscountsTest {
    /**
     * The activity opened by feed() or by a test itself; tests read started intents, strings and
     * the package manager through it.
     */
    private PassTabActivity tabs;

    @Before
    public void setUp() throws Exception {
        // Started before every test, since the feed, the zone page, the assign flow and the detail
        // screen all load from this server.
        TestServer.start();
    }

    @After
    public void tearDown() {
        TestServer.stop();
    }

    private DiscountListFragment feed() throws Exception {
        // The "type_fragment" extra of 1 opens the discounts tab
        // (useNowOpensTheDiscountsTabFromAStyleTwoBody checks that this extra selects "discount");
        // setup() runs the activity through create, start and resume.
        tabs = Robolectric.buildActivity(PassTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassTabActivity.class).putExtra("type_fragment", 1)).setup().get();
        DiscountListFragment feed = (DiscountListFragment) tabs.getFragmentManager().findFragmentByTag("discount");
        // Both conditions are waited for, so callers may read the first page's items right away.
        TestServer.await(() -> !feed.loadingData && !feed.discountAdapter.isItemsEmpty());
        return feed;
    }

    /**
     * Maps items to template ids in list order; used to compare feed and zone contents as lists.
     */
    private static List<String> templateIds(List<DiscountItem> items) {
        List<String> ids = new ArrayList<>();
        for (DiscountItem item : items) {
            // Only these three row kinds carry a PassInterface; the banner row, the zone row and
            // any other kind give null and are skipped.
            PassInterface row = item instanceof DiscountCommonItem ? ((DiscountCommonItem) item).mPassInterface
                    : item instanceof DiscountH5Item ? ((DiscountH5Item) item).mPassInterface
                    : item instanceof DiscountAreaCommonItem ? ((DiscountAreaCommonItem) item).mPassInterface : null;
            if (row != null) {
                // A claimed row holds a Pass and an unclaimed one a PassTemplate; both give their
                // passTemplateId, so a claimed T1 row still reads "T1". First page example:
                // [banner, zones, T1, T2, T3] gives ["T1", "T2", "T3"].
                ids.add(row instanceof Pass ? ((Pass) row).passTemplateId : ((com.xiaomi.pass.data.PassTemplate) row).passTemplateId);
            }
        }
        return ids;
    }

    private static void scrollToBottom(DiscountListFragment feed) throws Exception {
        // Takes the listener the fragment registered on its list and calls it directly, as the
        // list would while scrolling.
        AbsListView.OnScrollListener scroll = shadowOf(feed.listView).getOnScrollListener();
        // First visible 0, 8 visible, 8 in total: first plus visible equals the total, so the last
        // row counts as on screen.
        scroll.onScroll(feed.listView, 0, 8, 8);
        // The idle state after reaching the end is what starts the next page's request in these
        // tests.
        scroll.onScrollStateChanged(feed.listView, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        TestServer.await(() -> !feed.loadingData);
    }

    private static View row(DiscountListFragment feed, int position) {
        // Builds a new row (no view to recycle) with the list as parent; clicks on its children
        // reach the item's handlers.
        return feed.discountAdapter.getView(position, null, feed.listView);
    }

    @Test
    public void feedShowsBannersZonesAndTemplatesAndPagesOnUntilAnEmptyPage() throws Exception {
        DiscountListFragment feed = feed();
        List<DiscountItem> items = feed.discountAdapter.items;
        assertEquals(2, ((DiscountBannerItem) items.get(0)).bannerList.size());
        assertEquals(2, ((DiscountSecondZoneItem) items.get(1)).zoneList.size());
        assertEquals(asList("T1", "T2", "T3"), templateIds(items));

        scrollToBottom(feed);
        assertEquals(asList("T1", "T2", "T3", "T4"), templateIds(feed.discountAdapter.items));
        // Index 5 is T4: 2 header-type rows plus T1-T3 put it after them, and it comes back as an
        // H5 row.
        assertTrue(feed.discountAdapter.items.get(5) instanceof DiscountH5Item);
        scrollToBottom(feed);
        assertEquals(6, feed.discountAdapter.getCount());
        assertTrue(feed.allLoaded);
        assertEquals(tabs.getString(R.string.discount_list_loaded), ((android.widget.TextView) feed.footerView.findViewById(R.id.pass_msg)).getText().toString());
        // Once allLoaded is set, a further scroll to the end adds no row.
        scrollToBottom(feed);
        assertEquals(6, feed.discountAdapter.getCount());
    }

    @Test
    public void feedItemsReadBackTheirOwnJsonAndBannersSerialize() throws Exception {
        List<DiscountItem> items = feed().discountAdapter.items;
        Banner banner = ((DiscountBannerItem) items.get(0)).bannerList.get(0);
        assertEquals(banner.toJson(), new Banner(new JSONObject(banner.toJson())).toJson());
        Zone zone = ((DiscountSecondZoneItem) items.get(1)).zoneList.get(0);
        assertEquals(zone.toJson(), new Zone(new JSONObject(zone.toJson())).toJson());
        // Index 2 is T1, still unclaimed, so its row holds a PassTemplate.
        PassTemplate latte = (PassTemplate) ((DiscountCommonItem) items.get(2)).mPassInterface;
        assertEquals(latte.toJson(), new PassTemplate(new JSONObject(latte.toJson())).toJson());
        // writeObject throws NotSerializableException if the banner or any field it writes is not
        // Serializable; the test only needs it not to throw.
        new ObjectOutputStream(new ByteArrayOutputStream()).writeObject(banner);
    }

    @Test
    public void pullRefreshReloadsTheFirstPage() throws Exception {
        DiscountListFragment feed = feed();
        scrollToBottom(feed);
        // Two pages loaded (6 items) before the refresh, so the check below shows the later page
        // is dropped.
        assertEquals(6, feed.discountAdapter.getCount());
        // resume() on the list starts a pull refresh, which reloads from page 1 and replaces the
        // items with T1-T3.
        feed.listView.resume();
        assertTrue(feed.listView.isRefreshing());
        TestServer.await(() -> !feed.loadingData);
        assertEquals(asList("T1", "T2", "T3"), templateIds(feed.discountAdapter.items));
        assertFalse(feed.listView.isRefreshing());
    }

    @Test
    public void cachedTemplatesShowWhenTheServerDoesNotAnswerAndResumeReloads() throws Exception {
        feed();
        // After the first load the three page-1 templates sit in TemplateTable, the source of the
        // offline list below.
        TestServer.await(() -> TemplateTable.getInstance().queryAll().size() == 3);
        // Stops only the server inside TestServer, so the later TestServer.serve() can bring it
        // back for the same test.
        TestServer.server.stop();
        tabs = Robolectric.buildActivity(PassTabActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PassTabActivity.class).putExtra("type_fragment", 1)).setup().get();
        DiscountListFragment feed = (DiscountListFragment) tabs.getFragmentManager().findFragmentByTag("discount");
        View bottomBar = feed.getView().findViewById(R.id.bottom_bar);
        // With no answer the feed shows the bottom bar and fills the list from the cached T1-T3.
        TestServer.await(() -> bottomBar.getVisibility() == View.VISIBLE);
        assertEquals(asList("T1", "T2", "T3"), templateIds(feed.discountAdapter.items));

        TestServer.serve(); // back online: the bar's resume loads the feed
        feed.getView().findViewById(R.id.resume).performClick();
        TestServer.await(() -> bottomBar.getVisibility() == View.GONE && !feed.loadingData);
        // The cache holds templates only, so a banner row at index 0 shows the list came from the
        // server again.
        assertTrue(feed.discountAdapter.items.get(0) instanceof DiscountBannerItem);
    }

    @Test
    public void claimTurnsTheRowIntoAPassThatMyPassesShowsAndItsButtonThenUsesTheCode() throws Exception {
        // Built without the "type_fragment" extra, so the tabs pick their own starting tab.
        ActivityController<PassTabActivity> controller = Robolectric.buildActivity(PassTabActivity.class).setup();
        tabs = controller.get();
        MyPassFragment mine = (MyPassFragment) tabs.getFragmentManager().findFragmentByTag("my_card");
        TestServer.await(() -> tabs.getFragmentManager().findFragmentByTag("discount") != null); // no passes yet
        DiscountListFragment feed = (DiscountListFragment) tabs.getFragmentManager().findFragmentByTag("discount");
        TestServer.await(() -> !feed.loadingData && !feed.discountAdapter.isItemsEmpty());
        DiscountCommonItem latte = (DiscountCommonItem) feed.discountAdapter.items.get(2);
        // Claiming T1 at index 2 replaces the item's PassInterface with the new Pass once the
        // server answers.
        row(feed, 2).findViewById(R.id.discount_item_button).performClick();
        TestServer.await(() -> latte.mPassInterface instanceof Pass);
        Pass pass = (Pass) latte.mPassInterface;
        assertEquals("T1", pass.passTemplateId);
        // The claimed template leaves the template cache, so 3 cached templates become 2.
        TestServer.await(() -> TemplateTable.getInstance().queryAll().size() == 2); // T1 left the cache
        // Pausing and resuming makes the my-passes fragment reload, now with the one claimed pass.
        controller.pause().resume();
        TestServer.await(() -> mine.passes.size() == 1);
        assertEquals(pass.passId, mine.passes.get(0).passId);

        // The row is built again, so the same button now acts on a Pass: it copies the code and
        // opens PassConsumeActivity with the pass id in "Data".
        row(feed, 2).findViewById(R.id.discount_item_button).performClick();
        ClipboardManager clipboard = (ClipboardManager) tabs.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(pass.passCode, clipboard.getText().toString());
        Intent used = shadowOf(tabs).getNextStartedActivity();
        assertEquals(PassConsumeActivity.class.getName(), used.getComponent().getClassName());
        assertTrue(used.getStringExtra("Data").contains(pass.passId));
    }

    @Test
    public void claimOfAnH5OfferGoesThroughItsAssignPage() throws Exception {
        DiscountListFragment feed = feed();
        scrollToBottom(feed);
        // T4 at index 5 is an H5 offer, whose claim goes through DiscountAssignActivity rather
        // than a direct claim.
        DiscountH5Item gym = (DiscountH5Item) feed.discountAdapter.items.get(5);
        row(feed, 5).findViewById(R.id.discount_item_button).performClick();
        // The assign page starts only after the server answers the claim, hence the wait before
        // reading the intent.
        TestServer.await(() -> shadowOf(tabs).peekNextStartedActivity() != null);
        Intent assign = shadowOf(tabs).getNextStartedActivity();
        assertEquals(DiscountAssignActivity.class.getName(), assign.getComponent().getClassName());
        assertEquals("T4", assign.getStringExtra(DiscountAssignActivity.EXTRA_TEMPLATE_ID));
        assertTrue(gym.isAssigned);
        // The item keeps the assigned pass id in passId, equal to the id of the Pass it now holds.
        assertEquals(((Pass) gym.mPassInterface).passId, gym.passId);

        // The page ends at its status path, with the pass id or failed.
        String status = "https://h5.passes.example" + DiscountAssignActivity.PASS_STATUS_PATH;
        DiscountAssignActivity page = Robolectric.buildActivity(DiscountAssignActivity.class, assign).setup().get();
        WebView web = page.findViewById(R.id.generic_web_view);
        assertEquals("https://h5.passes.example/assign/gym", assign.getStringExtra("url"));
        // A page start away from the status path leaves the activity open.
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://h5.passes.example/assign/step2", null);
        assertFalse(page.isFinishing());
        // A status page with ErrorCode 0 and a PassId finishes with RESULT_SUCCESS and hands the
        // id back in EXTRA_PASS_ID.
        shadowOf(web).getWebViewClient().onPageStarted(web, status + "?ErrorCode=0&PassId=" + gym.passId, null);
        assertTrue(page.isFinishing());
        assertEquals(DiscountAssignActivity.RESULT_SUCCESS, shadowOf(page).getResultCode());
        assertEquals(gym.passId, shadowOf(page).getResultIntent().getStringExtra(DiscountAssignActivity.EXTRA_PASS_ID));
        // A fresh activity is needed because the first one is already finishing.
        page = Robolectric.buildActivity(DiscountAssignActivity.class, assign).setup().get();
        web = page.findViewById(R.id.generic_web_view);
        // A nonzero ErrorCode on the status path finishes with RESULT_FAILED.
        shadowOf(web).getWebViewClient().onPageStarted(web, status + "?ErrorCode=4", null);
        assertEquals(DiscountAssignActivity.RESULT_FAILED, shadowOf(page).getResultCode());
    }

    @Test
    public void zoneTapOpensTheZonePageWithItsOffers() throws Exception {
        DiscountListFragment feed = feed();
        // Row 1 is the zone row; its left image is the first zone, Z1.
        row(feed, 1).findViewById(R.id.iv_zone2_item_left).performClick();
        Intent zone = shadowOf(tabs).getNextStartedActivity();
        assertEquals("Z1", zone.getStringExtra("zoneId"));
        DiscountAreaActivity area = Robolectric.buildActivity(DiscountAreaActivity.class, zone).setup().get();
        TestServer.await(() -> !area.isLoading);
        assertEquals("Food and books", area.getActionBar().getTitle());
        // Zone Z1 holds T1 and T3 and its title comes from the zone data.
        assertEquals(asList("T1", "T3"), templateIds(area.items));
    }

    private static String text(View row, int id) {
        return ((android.widget.TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void recycledFeedRowsShowNoEarlierDate() throws Exception {
        // Each check reuses another row's view, so any text the new item does not set would leak
        // from the earlier item.
        DiscountListFragment feed = feed();
        scrollToBottom(feed);
        List<DiscountItem> items = feed.discountAdapter.items;
        View latteRow = row(feed, 2);
        ((DiscountCommonItem) items.get(3)).mPassInterface.getInfo().validDay = 0; // T2 without validity
        assertEquals("", text(feed.discountAdapter.getView(3, latteRow, feed.listView), R.id.discount_item_date));
        View gymRow = row(feed, 5);
        ((DiscountH5Item) items.get(5)).mPassInterface.getInfo().validDay = 0; // T4 reloaded without validity
        assertEquals("", text(feed.discountAdapter.getView(5, gymRow, feed.listView), R.id.discount_item_date));
    }

    @Test
    public void recycledZoneRowsShowNoEarlierValueOrDate() throws Exception {
        DiscountAreaActivity area = Robolectric.buildActivity(DiscountAreaActivity.class,
                new Intent().putExtra("zoneId", "Z1")).setup().get();
        TestServer.await(() -> !area.isLoading);
        // T1's row shows a value of 4.5 and 30 days, the text that must not carry over to T3.
        View latteRow = area.adapter.getView(0, null, area.listView); // T1: 4.5, 30 days
        ((DiscountAreaCommonItem) area.items.get(1)).mPassInterface.getInfo().validEndDate = 0; // T3: no value, no end
        View booksRow = area.adapter.getView(1, latteRow, area.listView);
        assertEquals("", text(booksRow, R.id.discount_area_item_value));
        assertEquals("", text(booksRow, R.id.discount_area_item_date));

        // Zone Z2 holds T2 then T4, and T4 appears there as an H5 row at index 1.
        DiscountAreaActivity fun = Robolectric.buildActivity(DiscountAreaActivity.class,
                new Intent().putExtra("zoneId", "Z2")).setup().get();
        TestServer.await(() -> !fun.isLoading);
        PassInterface gymTemplate = ((DiscountAreaH5Item) fun.items.get(1)).mPassInterface; // T4 after T2
        // A value of 20 is set first so the first build fills the value text; the second build
        // over that view must clear it.
        gymTemplate.getInfo().monetaryValue = 20;
        View gymRow = fun.adapter.getView(1, null, fun.listView);
        gymTemplate.getInfo().monetaryValue = 0; // reloaded without value or validity
        gymTemplate.getInfo().validDay = 0;
        gymRow = fun.adapter.getView(1, gymRow, fun.listView);
        assertEquals("", text(gymRow, R.id.discount_area_item_value));
        assertEquals("", text(gymRow, R.id.discount_area_item_date));
    }

    @Test
    public void zonePageWithoutAZoneShowsItsEmptyResult() throws Exception {
        // Reads the server's private offer JSON by reflection and empties its templates and
        // banners, so any zone request gets nothing back.
        JSONObject offer = ReflectionHelpers.getField(TestServer.server, "offer"); // the server offers nothing
        offer.put("PassTemplates", new JSONArray()).put("Banners", new JSONArray());
        // No "zoneId" extra is given here.
        DiscountAreaActivity area = Robolectric.buildActivity(DiscountAreaActivity.class).setup().get();
        TestServer.await(() -> !area.isLoading);
        assertTrue(area.items.isEmpty());
        assertEquals(View.VISIBLE, area.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void detailScreenClaimsATemplateAndHandsThePassBackToTheList() throws Exception {
        DiscountListFragment feed = feed();
        // Opens the detail screen for T2 at index 3 the way a list tap does.
        feed.onItemClick(feed.listView, row(feed, 3), 3, 0);
        Intent request = shadowOf(tabs).getNextStartedActivity();
        PassDetailActivity detail = Robolectric.buildActivity(PassDetailActivity.class, request).setup().get();
        detail.findViewById(R.id.actionButton).performClick();
        // resultIntent is set once the claim through the action button has been answered.
        TestServer.await(() -> detail.resultIntent != null);
        detail.findViewById(R.id.close_btn).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
        // Feeds the detail screen's result back to the tabs, whose list then swaps T2's template
        // for the claimed Pass.
        shadowOf(tabs).receiveResult(request, Activity.RESULT_OK, shadowOf(detail).getResultIntent());
        assertEquals("T2", ((Pass) ((DiscountCommonItem) feed.discountAdapter.items.get(3)).mPassInterface).passTemplateId);
    }

    @Test
    public void useNowOpensTheDiscountsTabFromAStyleTwoBody() throws Exception {
        DiscountListFragment feed = feed();
        PassInterface latte = ((DiscountCommonItem) feed.discountAdapter.items.get(2)).mPassInterface;
        latte.getInfo().style = 2; // its usage comes as one bulleted row per <div> part
        latte.getInfo().usage = "Show the code<div>One a day";
        // "detail_type" 2 with the template as "detail_data" opens the detail screen on this
        // template.
        Intent intent = new Intent(tabs, PassDetailActivity.class).putExtra("detail_type", 2).putExtra("detail_data", latte);
        PassDetailActivity detail = Robolectric.buildActivity(PassDetailActivity.class, intent).setup().get();
        // Two usage parts, split at the div, give two rows in the usage section.
        assertEquals(2, ((android.view.ViewGroup) detail.findViewById(R.id.usageContent)).getChildCount());
        detail.findViewById(R.id.actionButton).performClick();
        Intent next = shadowOf(detail).getNextStartedActivity();
        // The action button opens the tabs with "type_fragment" 1, and building the tabs from that
        // intent selects the "discount" tab.
        assertEquals(1, next.getIntExtra("type_fragment", 0));
        assertEquals("discount", Robolectric.buildActivity(PassTabActivity.class, next).setup().get().getSelectedTabTag());
    }

    @Test
    public void bannerOfLandingTypeOneStartsThePartnerAppOrItsMarketPage() throws Exception {
        DiscountListFragment feed = feed();
        // Page 1 of the banner pager is the banner of landing type one, whose target package is
        // named in the assertions.
        AutoScrollViewPager pager = (AutoScrollViewPager) row(feed, 0).findViewById(R.id.view_pager);
        View cafe = (View) pager.getAdapter().instantiateItem(pager, 1);
        cafe.performClick();
        // With the package missing, the click opens the market details page for that package.
        assertTrue(shadowOf(tabs).getNextStartedActivity().getData().toString().startsWith("market://details?id=com.example.cafe"));

        PackageInfo installed = new PackageInfo();
        installed.packageName = "com.example.cafe";
        // Once the package is installed through the shadow package manager, the same click starts
        // the app's own activity instead.
        shadowOf(tabs.getPackageManager()).installPackage(installed);
        cafe.performClick();
        assertEquals("com.example.cafe.OrderActivity", shadowOf(tabs).getNextStartedActivity().getComponent().getClassName());
    }

    private static void tap(View view) {
        // A down then an up at (10, 10), both at event time 0, one plain tap for the pager's touch
        // handling.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    @Test
    public void bannersScrollOnAfterATouchAndStayStillOnceOneBannerIsLeft() throws Exception {
        DiscountListFragment feed = feed();
        // The banner row must be laid out as a list child before its pager can be reached.
        TestServer.await(() -> feed.listView.getChildCount() > feed.listView.getHeaderViewsCount());
        AutoScrollViewPager pager = (AutoScrollViewPager) feed.listView.getChildAt(feed.listView.getHeaderViewsCount()).findViewById(R.id.view_pager);
        // The pager's private handler holds the pending auto-scroll message with what 0; its
        // presence means scrolling is scheduled.
        Handler ticks = ReflectionHelpers.getField(pager, "handler");
        assertTrue(ticks.hasMessages(0));
        tap(pager); // a touch pauses the scrolling, lifting the finger resumes it
        assertTrue(ticks.hasMessages(0));

        ((JSONObject) ReflectionHelpers.getField(TestServer.server, "offer")).getJSONArray("Banners").remove(1);
        feed.listView.resume();
        TestServer.await(() -> !feed.loadingData && ((DiscountBannerItem) feed.discountAdapter.items.get(0)).bannerList.size() == 1);
        TestServer.await(() -> !ticks.hasMessages(0)); // the row shows the one banner and stops
        // With one banner a tap must not restart the scrolling.
        tap(pager);
        assertFalse(ticks.hasMessages(0));
    }
}
