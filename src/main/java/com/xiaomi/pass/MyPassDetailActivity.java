package com.xiaomi.pass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.LogEntry;

import java.util.ArrayList;
import java.util.List;

import miui.view.ViewPager;

/**
 * The card viewer of "my passes", opened at the tapped pass: one page per pass under a strip of
 * the partners' logos that follows the page. Tapping a logo turns to its pass.
 */
public class MyPassDetailActivity extends miui.app.Activity {
    static final String EXTRA_PASSES = "passes";
    static final String EXTRA_POSITION = "position";

    List<Pass> passList;
    int mCurrentPosition;
    ViewPager passPager;
    DisplayImageOptions displayOptions;
    DisplayImageOptions imageOptions;
    int containerWidth;
    int itemWidth;
    /**
     * How far the logo strip has scrolled, summed by PassScrollListener.
     */
    int scrolledX;
    private RecyclerView logoStrip;

    static void start(MyPassFragment fragment, List<Pass> passes, int position) {
        fragment.startActivity(new Intent(fragment.getActivity(), MyPassDetailActivity.class)
                .putExtra(EXTRA_PASSES, new ArrayList<Pass>(passes)).putExtra(EXTRA_POSITION, position));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_card_viewer);
        passList = (List<Pass>) getIntent().getSerializableExtra(EXTRA_PASSES);
        mCurrentPosition = getIntent().getIntExtra(EXTRA_POSITION, 0);
        displayOptions = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
        imageOptions = displayOptions;
        containerWidth = getResources().getDisplayMetrics().widthPixels;
        itemWidth = getResources().getDimensionPixelSize(R.dimen.viewer_logo_width);
        logoStrip = (RecyclerView) findViewById(R.id.viewer_logo_strip);
        logoStrip.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        logoStrip.setAdapter(new MyPassAdapter(this));
        logoStrip.addOnScrollListener(new PassScrollListener(this));
        passPager = (ViewPager) findViewById(R.id.viewer_pass_pager);
        passPager.setAdapter(new MyPassPagerAdapter(this));
        passPager.setCurrentItem(mCurrentPosition);
        passPager.setOnPageChangeListener(new PassPageChangeListener(this));
        setCurrentPass(passList.get(mCurrentPosition));
        refreshViews();
    }

    /**
     * State 2 marks the current pass's logo, state 1 the others.
     */
    void setItemState(View frame, int state) {
        frame.setSelected(2 == state);
    }

    /**
     * Posts the view event; views of several passes merge into one event.
     */
    void setCurrentPass(Pass pass) {
        LogEntry event = new LogEntry();
        event.type = CategoryConfig.CATEGORY_VIEW_PASS;
        event.detail = pass.passId;
        event.putExtra("PASS_ID_LIST_KEY", pass.passId);
        event.putExtra("PASSTEMP_ID_LIST_KEY", pass.passTemplateId);
        EventTracker.post(event, new PassMergeCallback(this));
    }

    /**
     * Marks the current logo and scrolls the strip so that it stands in the middle.
     */
    void refreshViews() {
        logoStrip.getAdapter().notifyDataSetChanged();
        logoStrip.smoothScrollBy(mCurrentPosition * itemWidth + (itemWidth - containerWidth) / 2 - scrolledX, 0);
    }
}
