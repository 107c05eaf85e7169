/*
 * Adds and removes a home-screen shortcut by broadcasting launcher intents whose inner intent
 * opens LAUNCHER_ACTIVITY, checks for it by querying a launcher content provider for the app-name
 * title, and hands verification to a CheckTask run through AsyncExecutor.
 */
package com.xiaomi.pass.util;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;

import com.xiaomi.pass.R;
import com.xiaomi.pass.log.PassLog;

public class ShortcutHelper {
	public static final String LAUNCHER_ACTIVITY = "com.xiaomi.pass.PassLauncherActivity";
	
	public static void installShortcut(Context context) {
		Intent shortcutLauncher = new Intent();
		// setClassName with the context resolves the class within this app's package;
		// removeShortcut builds the same inner intent so the launcher can match it.
		shortcutLauncher.setClassName(context, LAUNCHER_ACTIVITY);
		shortcutLauncher.setAction(Intent.ACTION_MAIN);
		shortcutLauncher.addCategory(Intent.CATEGORY_LAUNCHER);

		Intent intent = new Intent(
				"com.android.launcher.action.INSTALL_SHORTCUT");
		// Asks the launcher not to add a second copy if one already exists.
		intent.putExtra("duplicate", false);
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, Intent.ShortcutIconResource.fromContext(
				context.getApplicationContext(), R.drawable.app_launcher_icon));
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutLauncher);
		context.sendBroadcast(intent);
	}
	public static void removeShortcut(Context context) {
		Intent intent = new Intent(
				"com.miui.home.launcher.action.UNINSTALL_SHORTCUT");
		// Uses a launcher-specific uninstall action; the name must equal the one used at install.
		intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
		Intent shortcutLauncher = new Intent();
		shortcutLauncher.setClassName(context, LAUNCHER_ACTIVITY);
		shortcutLauncher.setAction(Intent.ACTION_MAIN);
		shortcutLauncher.addCategory(Intent.CATEGORY_LAUNCHER);
		intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutLauncher);
		context.sendBroadcast(intent);
	}
	
	public static boolean hasShortcut(Context context) {
        boolean result = false;
        
        Cursor cursor = null;
        try {
            final Uri uri = Uri.parse("content://com.miui.home.launcher.settings/favorites?notify=true");
            cursor = context.getContentResolver().query(uri, new String[] {"title"}, "title=? ", new String[] {context.getResources().getString(R.string.app_name)}, null);
            // True only if at least one row has a title equal to the app name; any exception is
            // logged and leaves false, and the cursor is closed either way.
            result = cursor != null && cursor.getCount() > 0;
        } catch(Exception e) {
            PassLog.error(e);
        } finally {
            if (null != cursor)
                cursor.close();
        }
        
        return result;
    }
	
	public static void verifyShortcut(Context context) {
		// Same check with no callback.
		verifyShortcutAsync(context, null);
	}
	
	public static void verifyShortcutAsync(Context context, ResultCallback<Boolean> callback) {
		AsyncExecutor.executeSerial(new CheckTask(context, callback));
	}

}
