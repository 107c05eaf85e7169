/*
 * Value holder for one chooser entry, holding a flag, icon, title and click listener, built
 * through static factories that look up a package's icon and label. The adapter draws the icon and
 * title, and ShareIntentListener reads the flag.
 */
package com.miui.share;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.view.View;

public class ShareItem {
    View.OnClickListener clickListener;
    int flag;
    Drawable icon;
    CharSequence title;

    public static ShareItem create(int flag, Drawable icon, CharSequence title, View.OnClickListener clickListener) {
        ShareItem item = new ShareItem();
        item.flag = flag;
        item.icon = icon;
        item.title = title;
        item.clickListener = clickListener;
        return item;
    }

    /**
     * The icon and the label both come from ShareUtils for the same package name, so the entry
     * shows that app's own icon and name.
     */
    public static ShareItem createFromResource(Context context, int flag, String packageName, View.OnClickListener clickListener) {
        Drawable icon = ShareUtils.getAppIcon(context, packageName);
        return create(flag, icon, ShareUtils.getAppLabel(context, packageName), clickListener);
    }

    public static ShareItem createFromIntent(Context context, int flag, String packageName, String className, Intent intent) {
        // Clicks go to an OpenShareClickListener built from the intent and the target component.
        return createFromResource(context, flag, packageName, new OpenShareClickListener(intent, packageName, className, context));
    }
}
