/*
 * Shows a dialog that offers to add home-screen shortcuts for the apps listed in the launching
 * intent, and reports show, fail, accept and reject events through StatsTracker. onCreate reads
 * the SDK version, the source package, the extra map and the IconData list, builds the pager pages
 * and the indicator, shows the dialog and binds a ShortcutInstaller. Any failure finishes the
 * activity at once and logs a fail event with its reason. onAcceptClicked installs the selected
 * icons if the service is already bound, and otherwise leaves an InstallCallback with the
 * installer. onRejectClicked can snooze future prompts for two weeks, and onDestroy unbinds the
 * installer and releases the adapter.
 */
package com.miui.hybrid.accessory.icondialog;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import com.miui.hybrid.accessory.R;
import com.miui.hybrid.accessory.StatsTracker;
import com.miui.hybrid.accessory.common.SystemSettings;
import com.miui.hybrid.accessory.common.log.Logger;
import com.miui.hybrid.accessory.icondialog.pager.IconDataItems;
import com.miui.hybrid.accessory.icondialog.pager.IconPagerAdapter;
import com.miui.hybrid.accessory.sdk.icondialog.IconData;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import miui.app.AlertDialog;
import miui.view.ViewPager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class IconDialogActivity extends Activity {

    private static final String TAG = "IconDialogActivity";

    private static final String CATEGORY_APP = "app";
    private static final String EVENT_PROMPT_FAIL = "shortcutPromptFail";
    private static final String EVENT_PROMPT_SHOW = "shortcutPromptShow";
    private static final String EVENT_PROMPT_ACCEPT = "shortcutPromptAccept";
    private static final String EVENT_PROMPT_REJECT = "shortcutPromptReject";

    private static final String KEY_SOURCE_FROM = "sourceFrom";
    private static final String KEY_LAST_SOURCE_FROM = "lastSourceFrom";
    private static final String KEY_LAST_SOURCE_EXTRA = "lastSourceExtra";
    private static final String KEY_PACKAGES = "packages";
    private static final String KEY_FAIL_REASON = "failReason";
    private static final String KEY_PROMPT_FORBIDDEN = "promptForbidden";

    private AlertDialog dialog;
    private CheckBox promptCheckBox;
    private ViewPager viewPager;
    private IconPagerAdapter pagerAdapter;

    /**
     * Package-private, so other classes in this package that hold the activity can reach it;
     * onCreate starts it at page 0.
     */
    IndicatorView indicator;

    private ShortcutInstaller installer;

    private List<IconData> iconDataList;
    private String srcPkgName;
    private HashMap<String, String> extraData;
    private int sdkVersion;

    /**
     * Created with this activity during field initialization, before onCreate runs; onCreate then
     * attaches it to the pager.
     */
    private ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.debug(TAG, "receive show dialog request, intent " + getIntent());

        View contentView = View.inflate(this, R.layout.layout_icon_dialog, null);
        promptCheckBox = (CheckBox) contentView.findViewById(R.id.prompt_checkbox);
        viewPager = (ViewPager) contentView.findViewById(R.id.icon_pager);
        LinearLayout indicatorLayout = (LinearLayout) contentView.findViewById(R.id.indicators);
        indicator = new IndicatorView(this, indicatorLayout);
        viewPager.setOnPageChangeListener(pageChangeListener);
        // The dialog is built before the intent is read, so it exists even for launches that fail;
        // it is shown only when the data list is non-empty.
        dialog = createDialog(contentView);

        Intent intent = getIntent();
        // -1 stands for a missing SDK_VERSION extra; only version 1 is handled, so -1 falls into
        // the unknown-version branch.
        sdkVersion = intent.getIntExtra("SDK_VERSION", -1);
        srcPkgName = intent.getStringExtra("SRC_PKGNAME");
        // A missing EXTRA stays null, and every stats map below skips lastSourceExtra in that
        // case.
        extraData = (HashMap<String, String>) intent.getSerializableExtra("EXTRA");
        String failReason = null;

        if (sdkVersion == 1) {
            //如果找不到IconData list或加载数据失败，直接结束activity
            iconDataList = intent.getParcelableArrayListExtra("DATA");
            // An empty list is handled like a missing one: both lead to the "no app data found."
            // failure.
            if (iconDataList != null && iconDataList.size() != 0) {
                pagerAdapter = new IconPagerAdapter(this);
                List<IconDataItems> pageList = IconDataItems.buildPages(iconDataList);
                int pageCount = pageList.size();
                pagerAdapter.setPages(pageList);
                viewPager.setAdapter(pagerAdapter);
                indicator.setIndicators(pageCount, 0);
                // The dialog is shown before binding; if bindService throws, the dialog is
                // dismissed and the failure branch below finishes the activity.
                dialog.show();

                installer = new ShortcutInstaller(this);
                try {
                    installer.bindService();
                    failReason = null;
                } catch (Exception e) {
                    failReason = "bind service failed.";
                    dialog.dismiss();
                }
            } else {
                failReason = "no app data found.";
            }
        } else {
            failReason = "unkown accessory sdk version." + sdkVersion;
        }

        Map<String, String> stats = new HashMap<String, String>();
        stats.put(KEY_SOURCE_FROM, getPackageName());
        stats.put(KEY_LAST_SOURCE_FROM, srcPkgName);
        if (extraData != null) {
            stats.put(KEY_LAST_SOURCE_EXTRA, extraData.toString());
        }
        // buildPackagesJson accepts a null list, so the failure paths still record an empty JSON
        // array here.
        stats.put(KEY_PACKAGES, buildPackagesJson(iconDataList).toString());
        if (failReason == null) {
            StatsTracker.trackEvent(this, CATEGORY_APP, EVENT_PROMPT_SHOW, 1, stats);
        } else {
            // With any failReason set, the activity finishes right away, and the fail event
            // carries the same base stats plus that reason.
            finish();
            Logger.error(TAG, "Fail to show dialog, " + failReason);
            stats.put(KEY_FAIL_REASON, failReason);
            StatsTracker.trackEvent(this, CATEGORY_APP, EVENT_PROMPT_FAIL, 1, stats);
        }
    }

    private AlertDialog createDialog(View contentView) {
        return new AlertDialog.Builder(this)
                .setTitle(getResources().getString(R.string.prompt_title))
                .setView(contentView)
                .setOnDismissListener(new DismissListener(this))
                .setNegativeButton(
                        getResources().getString(R.string.prompt_button_cancel),
                        new NegativeClickListener(this))
                .setPositiveButton(
                        getResources().getString(R.string.prompt_button_add),
                        new PositiveClickListener(this))
                .create();
    }

    final void onRejectClicked() {
        // The checkbox is read at click time; when checked, prompts are snoozed and the same
        // boolean is reported as promptForbidden.
        boolean checked = promptCheckBox.isChecked();
        if (checked) {
            disablePrompt();
        }

        Map<String, String> stats = new HashMap<String, String>();
        stats.put(KEY_SOURCE_FROM, getPackageName());
        stats.put(KEY_LAST_SOURCE_FROM, srcPkgName);
        if (extraData != null) {
            stats.put(KEY_LAST_SOURCE_EXTRA, extraData.toString());
        }
        stats.put(KEY_PROMPT_FORBIDDEN, String.valueOf(checked));
        stats.put(KEY_PACKAGES, buildPackagesJson(iconDataList).toString());
        StatsTracker.trackEvent(this, CATEGORY_APP, EVENT_PROMPT_REJECT, 1, stats);
    }

    private boolean disablePrompt() {
        // Returns false when SystemSettings reports a failed write and also when a
        // SecurityException is thrown; onRejectClicked ignores the result.
        boolean result = false;
        try {
            // 两周内不再提示
            long timeStamp = System.currentTimeMillis() + 1209600000L;
            Logger.debug(TAG, "disable dialog untill " + timeStamp);
            result = SystemSettings.setDialogDisabledUntil(getContentResolver(), timeStamp);
        } catch (SecurityException e) {
            Logger.exception(TAG, "write miuisettings failed.", e);
        }
        return result;
    }

    final void onAcceptClicked() {
        // 2: 服务已绑定, 1: 正在绑定
        if (installer.getState() == ShortcutInstaller.STATE_BOUND) {
            installShortcuts();
        } else {
            installer.setCallback(new InstallCallback(this));
            // A new bind starts only when one is not already in progress, so a pending bind is not
            // doubled; the callback was set just above in either case.
            if (installer.getState() != ShortcutInstaller.STATE_BINDING) {
                installer.bindService();
            }
        }

        Map<String, String> stats = new HashMap<String, String>();
        stats.put(KEY_SOURCE_FROM, getPackageName());
        stats.put(KEY_LAST_SOURCE_FROM, srcPkgName);
        if (extraData != null) {
            stats.put(KEY_LAST_SOURCE_EXTRA, extraData.toString());
        }
        stats.put(KEY_PACKAGES, buildPackagesJson(iconDataList).toString());
        // The accept event is logged right away, before any shortcut has actually been installed.
        StatsTracker.trackEvent(this, CATEGORY_APP, EVENT_PROMPT_ACCEPT, 1, stats);
    }

    final void installShortcuts() {
        // Only entries whose selected flag is set at call time are installed; selected entries
        // without a bitmap are skipped with a warning and not retried.
        for (IconData iconData : iconDataList) {
            //对于不选的图标, 并不安装
            if (iconData.selected) {
                Bitmap iconBitmap = iconData.iconBitmap;
                if (iconBitmap == null) {
                    Logger.warn(TAG, "Raw icon bitmap not found, fail to install shortcut for " + iconData.packageName);
                    continue;
                }
                installer.installShortcut(iconData.packageName, iconData.appName,
                        iconBitmap, srcPkgName, extraData);
            }
        }
    }

    /**
     * Each non-null entry becomes an object holding hybridPkgName and selected; a JSONException
     * stops the loop, and entries added before it stay in the returned array.
     */
    private JSONArray buildPackagesJson(List<IconData> iconDataList) {
        JSONArray jsonArray = new JSONArray();
        if (iconDataList != null) {
            try {
                for (IconData iconData : iconDataList) {
                    if (iconData != null) {
                        JSONObject jsonObj = new JSONObject();
                        jsonObj.put("hybridPkgName", iconData.packageName);
                        jsonObj.put("selected", iconData.selected);
                        jsonArray.put(jsonObj);
                    }
                }
            } catch (JSONException e) {
                Logger.exception(TAG, e.getMessage(), e);
            }
        }
        return jsonArray;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both checks are needed because a failed onCreate can leave installer or pagerAdapter
        // null.
        if (installer != null) {
            installer.unbindService();
        }
        if (pagerAdapter != null) {
            pagerAdapter.release();
        }
    }

    @Override
    public void finish() {
        super.finish();
        // finish的时候直接不显示动画
        overridePendingTransition(0, 0);
    }

}
