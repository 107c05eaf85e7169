package com.xiaomi.pass;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.xiaomi.market.sdk.XiaomiUpdateAgent;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.AsyncExecutor;

import java.util.ArrayList;

import miui.app.Activity;

/**
 * The main screen: three tabs, "my passes", the discounts and the discovery page.
 */
public class PassTabActivity extends Activity implements View.OnClickListener {

    public static final String EXTRA_TYPE_FRAGMENT = "type_fragment";

    private static final String[] TAB_TAGS = {"my_card", "discount", "discovery"};
    private static final int[] TAB_IDS = {R.id.tab_my_card, R.id.tab_discount, R.id.tab_discovery};
    private static final int[] TAB_TITLES = {R.string.tab_title_my_card, R.string.tab_title_discount,
            R.string.tab_title_discovery};

    boolean paused;

    private int mSelectedTab;
    private TabSwitchReceiver mTabSwitchReceiver;
    private LoginFinishReceiver mLoginFinishReceiver;

    /**
     * A login or a logout reloads "my passes"; signed out, its list empties as the cache does.
     */
    private final PassApplicationDelegate.LoginStateReceiver mPassesReloader = new PassApplicationDelegate.LoginStateReceiver() {
        @Override
        protected void onLoginState(int state) {
            MyPassFragment fragment = (MyPassFragment) getFragmentManager().findFragmentByTag(TAB_TAGS[0]);
            if (state != 1 && fragment != null) {
                if (state == 2) {
                    fragment.passes = new ArrayList<Pass>();
                    fragment.passAdapter.setPasses(fragment.passes);
                }
                MyPassFragment.requestRefresh();
                if (!paused) {
                    fragment.onRefreshSignal();
                }
            }
        }
    };

    /**
     * The fragment of a tab, or null while that tab has none.
     */
    private Fragment newTabFragment(int index) {
        switch (index) {
            case 0:
                return new MyPassFragment();
            case 1:
                return new DiscountListFragment();
            case 2:
                return new PassWebFragment();
            default:
                return null;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pass_tab_activity);
        GlobalData.initTabActivity(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            View tab = findViewById(TAB_IDS[i]);
            ((TextView) tab.findViewById(R.id.tab_title)).setText(TAB_TITLES[i]);
            tab.setOnClickListener(this);
        }
        mTabSwitchReceiver = new TabSwitchReceiver(this, getTaskId());
        registerReceiver(mTabSwitchReceiver, new IntentFilter("SET_TAB"), RECEIVER_NOT_EXPORTED);
        mLoginFinishReceiver = new LoginFinishReceiver(this);
        registerReceiver(mLoginFinishReceiver, new IntentFilter(PassApplicationDelegate.LOGIN_ACTION),
                RECEIVER_NOT_EXPORTED);
        mPassesReloader.register(this);
        AppConfig.init(this);
        XiaomiUpdateAgent.setUpdateListener(new AppUpdateCallback(this));
        XiaomiUpdateAgent.update(this);
        handleIntent(getIntent());
        // Signing in is asked for at once; a failed sign-in finishes this screen (LoginFinishReceiver).
        if (MiPassAccount.getInstance().getAccount() == null) {
            MiPassAccount.getInstance().addAccount(this);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        setIntent(intent);
        handleIntent(intent);
    }

    private void handleIntent(Intent intent) {
        String schemaData = intent.getStringExtra(PassMainActivity.EXTRA_SCHEMA_DATA);
        String schemaAction = intent.getStringExtra(PassMainActivity.EXTRA_SCHEMA_ACTION);
        setTab(intent.getIntExtra(EXTRA_TYPE_FRAGMENT, mSelectedTab));
        if (schemaData != null && Intent.ACTION_VIEW.equals(schemaAction)) {
            openLink(Uri.parse(schemaData));
        }
    }

    /**
     * Deep links: mipass://pass?id=<pass id>&from=<source> and mipass://template?id=<template id> open
     * the detail screen; mipass://add?id=<template id> adds the shared pass and tells whether it was added.
     */
    private void openLink(Uri link) {
        if ("pass".equals(link.getHost())) {
            AsyncExecutor.execute(new PassDetailTask(this, link.getQueryParameter("id"), link.getQueryParameter("from")));
        } else if ("template".equals(link.getHost())) {
            AsyncExecutor.execute(new TemplateDetailTask(this, link.getQueryParameter("id")));
        } else if ("add".equals(link.getHost())) {
            AsyncExecutor.execute(new SharedPassAddTask(link.getQueryParameter("id"), new ToastResultCallback(this)));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        paused = true;
        super.onPause();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A sign-in that the page's share started (Weibo) answers here.
        ShareHelper.handleActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        unregisterReceiver(mTabSwitchReceiver);
        unregisterReceiver(mLoginFinishReceiver);
        mPassesReloader.unregister();
        GlobalData.clearTabActivity();
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        for (int i = 0; i < TAB_IDS.length; i++) {
            if (v.getId() == TAB_IDS[i]) {
                setTab(i);
            }
        }
    }

    /**
     * Shows the tab at index; an index out of range is ignored.
     */
    public void setTab(int index) {
        if (index < 0 || index >= TAB_TAGS.length) {
            return;
        }
        mSelectedTab = index;
        FragmentManager fm = getFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        for (int i = 0; i < TAB_TAGS.length; i++) {
            findViewById(TAB_IDS[i]).setSelected(i == index);
            Fragment fragment = fm.findFragmentByTag(TAB_TAGS[i]);
            // The discovery page loads from the start, hidden, so its title and red point reach the tab bar.
            if (fragment == null && (i == index || i == 2) && (fragment = newTabFragment(i)) != null) {
                ft.add(R.id.tab_content, fragment, TAB_TAGS[i]);
                if (i != index) {
                    ft.hide(fragment);
                }
            } else if (fragment != null && i == index) {
                ft.show(fragment);
                if (fragment instanceof PassWebFragment) {
                    ((PassWebFragment) fragment).refreshIfRequired();
                }
                if (fragment instanceof MyPassFragment) {
                    ((MyPassFragment) fragment).onRefreshSignal();
                }
            } else if (fragment != null) {
                ft.hide(fragment);
                if (fragment instanceof MyPassFragment) {
                    ((MyPassFragment) fragment).resetListHeader();
                }
            }
        }
        ft.commitAllowingStateLoss();
    }

    public String getSelectedTabTag() {
        return TAB_TAGS[mSelectedTab];
    }

    public void setTabTitle(int index, String title) {
        ((TextView) findViewById(TAB_IDS[index]).findViewById(R.id.tab_title)).setText(title);
    }

    public void showTabBadge(int index) {
        findViewById(TAB_IDS[index]).findViewById(R.id.tab_badge).setVisibility(View.VISIBLE);
    }

    public void hideTabBadge(int index) {
        findViewById(TAB_IDS[index]).findViewById(R.id.tab_badge).setVisibility(View.GONE);
    }

    /**
     * Asks the tab screen of the task taskId to show the tab at index.
     */
    public static void sendSetTabBroadcast(Context context, int taskId, int tab) {
        context.sendBroadcast(new Intent("SET_TAB").putExtra("WHICH_TASK", taskId).putExtra("SET_TAB_PARA", tab)
                .setPackage(context.getPackageName()));
    }
}
