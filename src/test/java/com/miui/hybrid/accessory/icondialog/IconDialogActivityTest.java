/*
 * Runs the icon dialog activity under Robolectric. Each test starts it with an SDK version, a
 * source package and a list of icons, then works the AlertDialog it shows. The tests cover paging
 * with indicators, install broadcasts for the checked icons, and a cancel that turns the prompt
 * off. They also cover bad requests, which finish at once and log a failure under StatsTracker.
 * setUp first makes binds to ShortcutInstallerService return that service's own binder.
 */
package com.miui.hybrid.accessory.icondialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.provider.Settings;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.miui.hybrid.ShortcutInstallerService;
import com.miui.hybrid.accessory.R;
import com.miui.hybrid.accessory.common.SystemSettings;
import com.miui.hybrid.accessory.sdk.icondialog.IconData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import miui.view.ViewPager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class IconDialogActivityTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShortcutInstallerService service = Robolectric.setupService(ShortcutInstallerService.class);
        // Any bindService call for this component gets the binder of the service built above, so
        // no real bind is needed.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, ShortcutInstallerService.class), service.onBind(null));
    }

    private static IconData icon(String name, boolean selected) {
        return new IconData("org.hybrid." + name, name, Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), selected);
    }

    private IconDialogActivity start(int sdkVersion, IconData... icons) {
        Intent intent = new Intent(app, IconDialogActivity.class).putExtra("SDK_VERSION", sdkVersion)
                .putExtra("SRC_PKGNAME", "org.source")
                .putParcelableArrayListExtra("DATA", new ArrayList<IconData>(Arrays.asList(icons)));
        // setup() runs the activity through create, start and resume. Idling the main looper then
        // lets work posted during startup run before the test looks at the dialog.
        IconDialogActivity activity = Robolectric.buildActivity(IconDialogActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static AlertDialog dialog() {
        // This is the most recent dialog Robolectric saw, which the tests treat as the activity's
        // AlertDialog.
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    @Test
    public void showsPagesOfIconsWithIndicator() {
        // Five icons fill two pages, so one page holds three or four icons.
        start(1, icon("a", true), icon("b", true), icon("c", true), icon("d", true), icon("e", true));
        assertTrue(dialog().isShowing());
        ViewPager pager = dialog().findViewById(R.id.icon_pager);
        ViewGroup indicators = dialog().findViewById(R.id.indicators);
        // There is one indicator per page, and the first indicator is selected when the dialog
        // opens.
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(2, indicators.getChildCount());
        assertTrue(indicators.getChildAt(0).isSelected());

        // Turning to page 1 moves the selection to indicator 1 and clears indicator 0.
        pager.setCurrentItem(1);
        assertTrue(indicators.getChildAt(1).isSelected());
        assertTrue(!indicators.getChildAt(0).isSelected());
    }

    @Test
    public void addInstallsTheCheckedIcons() {
        // Icons a and c start checked and b does not. Clicking child 2 of the first page (c's box)
        // unchecks c, which leaves only a.
        start(1, icon("a", true), icon("b", false), icon("c", true));
        ViewGroup page = (ViewGroup) ((ViewGroup) dialog().findViewById(R.id.icon_pager)).getChildAt(0);
        ((CheckBox) page.getChildAt(2)).performClick();
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        List<String> names = new ArrayList<String>();
        // Collects the shortcut name of every install broadcast. Only a may appear, which shows
        // that unchecked icons send nothing.
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ShortcutInstallerService.ACTION_INSTALL_SHORTCUT.equals(intent.getAction())) {
                names.add(intent.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
            }
        }
        assertEquals(Arrays.asList("a"), names);
    }

    @Test
    public void cancelWithBoxCheckedTurnsPromptOffForTwoWeeks() throws Exception {
        IconDialogActivity activity = start(1, icon("a", true));
        ((CheckBox) dialog().findViewById(R.id.prompt_checkbox)).setChecked(true);
        // The click is bracketed by clock reads. The stored time must fall between before plus 14
        // days and now plus 14 days, where 14 × 86400000 ms = 1209600000 ms.
        long before = System.currentTimeMillis();
        dialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        long until = Settings.System.getLong(app.getContentResolver(), SystemSettings.KEY_DIALOG_DISABLED_UNTIL);
        assertTrue(until >= before + 1209600000L && until <= System.currentTimeMillis() + 1209600000L);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void badRequestClosesAtOnceAndTracksFailure() {
        // An empty icon list and SDK version 2 each finish the activity at once. Each logs one
        // shortcutPromptFail entry: first the no-data message, then one naming version 2.
        assertTrue(start(1).isFinishing());
        assertTrue(start(2, icon("a", true)).isFinishing());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("StatsTracker");
        assertEquals(2, logs.size());
        assertTrue(logs.get(0).msg.contains("shortcutPromptFail") && logs.get(0).msg.contains("no app data found."));
        assertTrue(logs.get(1).msg.contains("shortcutPromptFail") && logs.get(1).msg.contains("version.2"));
    }
}
