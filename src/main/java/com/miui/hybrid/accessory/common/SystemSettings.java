package com.miui.hybrid.accessory.common;

import android.content.ContentResolver;
import android.provider.Settings;

public class SystemSettings {

    // The hybrid platform shows no shortcut dialog before this time.
    public static final String KEY_DIALOG_DISABLED_UNTIL = "hybrid_icon_dialog_disabled_until";

    public static boolean setDialogDisabledUntil(ContentResolver resolver, long timeStamp) {
        return Settings.System.putLong(resolver, KEY_DIALOG_DISABLED_UNTIL, timeStamp);
    }
}
