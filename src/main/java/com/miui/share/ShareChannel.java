/*
 * Base for a share target: each subclass names its package and performs the share, while the
 * shared constructor keeps the activity, the packed flags and the string parameters for subclasses
 * to read. Icon and title stay null unless a subclass supplies them.
 */
package com.miui.share;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;

import java.util.Map;

public abstract class ShareChannel {
    protected int flags;
    protected Activity mActivity;
    protected Map<String, String> params;

    public abstract String getPackageName();

    public abstract boolean share(Intent intent);

    public ShareChannel(Activity activity, int flags, Map<String, String> map) {
        this.mActivity = activity;
        this.flags = flags;
        this.params = map;
    }

    public boolean isInstalled() {
        return ShareUtils.isPackageInstalled(this.mActivity, getPackageName());
    }

    public Drawable getIcon(Intent intent) {
        return null;
    }

    public CharSequence getTitle() {
        return null;
    }

    public int getFlags() {
        return this.flags;
    }
}
