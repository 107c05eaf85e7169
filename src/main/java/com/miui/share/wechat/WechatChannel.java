/*
 * WeChat share target for either the chat session or the timeline, chosen by the packed flag given
 * at construction. Availability and sending both go through the WechatSender singleton, reached
 * with the app id in params, and only the timeline variant supplies its own icon and title.
 */
package com.miui.share.wechat;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miui.share.R;
import com.miui.share.ShareChannel;
import com.miui.share.ShareConstants;
import com.miui.share.ShareFlags;
import com.miui.share.ShareUtils;

import java.util.Map;

public class WechatChannel extends ShareChannel {
    public WechatChannel(Activity activity, Map<String, String> map, boolean timeline) {
        super(activity, timeline ? ShareFlags.WECHAT_TIMELINE : ShareFlags.WECHAT_SESSION, map);
    }

    @Override
    public boolean isInstalled() {
        // Unlike the base package check, missing params or an empty app id count as not installed.
        if (this.params == null) {
            return false;
        }
        String appId = this.params.get(ShareConstants.WECHAT_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        return WechatSender.getInstance(this.mActivity, appId).isAvailable();
    }

    @Override
    public boolean share(Intent intent) {
        String appId = this.params.get(ShareConstants.WECHAT_APP_ID);
        if (TextUtils.isEmpty(appId)) {
            return false;
        }
        // getInstance returns the existing singleton once one exists, so an app id passed later is
        // ignored.
        WechatSender sender = WechatSender.getInstance(this.mActivity, appId);
        if (sender.isAvailable()) {
            // For WECHAT_TIMELINE (0x10102) getGreen gives 1, so timeline is true; for
            // WECHAT_SESSION (0x10002) it gives 0.
            return sender.shareIntent(ShareUtils.createShareIntent(intent), ShareFlags.getGreen(this.flags) == ShareFlags.SCENE_TIMELINE);
        }
        return false;
    }

    @Override
    public String getPackageName() {
        return "com.tencent.mm";
    }

    @Override
    public Drawable getIcon(Intent intent) {
        // The flag is compared exactly, so the session channel falls back to the base class's
        // null.
        if (this.flags == ShareFlags.WECHAT_TIMELINE) {
            return ShareUtils.getActivityIcon(intent, getPackageName(), "com.tencent.mm.ui.tools.ShareToTimeLineUI", this.mActivity);
        }
        return super.getIcon(intent);
    }

    @Override
    public CharSequence getTitle() {
        if (this.flags == ShareFlags.WECHAT_TIMELINE) {
            return this.mActivity.getResources().getString(R.string.share_text_wechat_timeline);
        }
        return super.getTitle();
    }
}
