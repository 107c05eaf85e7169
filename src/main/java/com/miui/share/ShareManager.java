/*
 * Process-wide singleton holding the share title, parameters and intent, which callers set before
 * sharing. share and shareWith collect the installed channels into ShareItems and show them in a
 * ShareChooserDialog, or open the system chooser when none are installed. isShareAvailable and
 * canShareWith check or perform a single channel picked from the shareArea flags, and
 * onActivityResult forwards results to ActivityResultManager for registered listeners.
 */
package com.miui.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.miui.share.miuiweibo.WeiboShareAction;
import com.miui.share.weibo.WeiboShareTarget;
import com.miui.share.wechat.WechatChannel;

import java.util.ArrayList;
import java.util.Map;

public class ShareManager {

    private static final String TAG = "MiuiShare";

    private static final String APP_MARKET_NAME = "appmarket";

    private static ShareManager sInstance;

    private String shareTitle;
    private Map<String, String> shareParams;

    Intent shareIntent;

    public static ShareManager getInstance() {
        if (sInstance == null) {
            sInstance = new ShareManager();
        }
        return sInstance;
    }

    public void share(Activity activity) {
        shareWith(activity, null);
    }

    /**
     * A null activity does nothing; a null builder leaves the dialog without a selection listener,
     * so taps only run the items' own actions.
     */
    public void shareWith(Activity activity, ShareIntentBuilder builder) {
        if (activity != null) {
            ArrayList<ShareItem> shareItems = collectTargets(activity);
            if (shareItems.isEmpty()) {
                launchSystemChooser(activity);
            } else {
                ShareChooserDialog dialog = ShareChooserDialog.newInstance();
                dialog.setTitle(shareTitle);
                if (builder != null) {
                    dialog.setItemSelectedListener(new ShareIntentListener(this, builder));
                }
                dialog.setShareItems(shareItems);
                dialog.show(activity.getFragmentManager(), "share_chooser");
            }
        }
    }

    public void setShareParams(Map<String, String> shareParams) {
        this.shareParams = shareParams;
    }

    public void setShareTitle(String shareTitle) {
        this.shareTitle = shareTitle;
    }

    public void setShareIntent(Intent shareIntent) {
        this.shareIntent = shareIntent;
    }

    private Intent getShareIntent() {
        return shareIntent;
    }

    public void close() {
    }

    /**
     * Adds the channels in fixed order, each only if installed, then the More item; every channel
     * gets the same intent and params.
     */
    ArrayList<ShareItem> collectTargets(Activity activity) {
        ArrayList<ShareItem> shareItems = new ArrayList<ShareItem>();
        addTarget(shareItems, activity, getShareIntent(), new WeiboShareAction(activity, shareParams));
        addTarget(shareItems, activity, getShareIntent(), new WechatChannel(activity, shareParams, false));
        addTarget(shareItems, activity, getShareIntent(), new WechatChannel(activity, shareParams, true));
        addMoreItem(activity, shareItems);
        return shareItems;
    }

    /**
     * A null icon or empty title from the channel falls back to the package's own icon or label;
     * returns whether the item was added.
     */
    private boolean addTarget(ArrayList<ShareItem> items, Context context, Intent intent, ShareChannel target) {
        if (target.isInstalled()) {
            Drawable iconDrawable = target.getIcon(intent);
            if (iconDrawable == null) {
                iconDrawable = ShareUtils.getAppIcon(context, target.getPackageName());
            }
            CharSequence title = target.getTitle();
            if (TextUtils.isEmpty(title)) {
                title = ShareUtils.getAppLabel(context, target.getPackageName());
            }
            ShareItem item = ShareItem.create(target.getFlags(), iconDrawable, title,
                    new TargetClickListener(this, target, intent));
            items.add(item);
            return true;
        }
        return false;
    }

    /**
     * More is added only after at least one installed channel, so with none the list stays empty
     * and shareWith opens the system chooser; with one installed the chooser shows two items. Its
     * flags are -1.
     */
    private boolean addMoreItem(Context context, ArrayList<ShareItem> items) {
        if (items.size() == 0) {
            return false;
        }
        ShareItem shareItem = ShareItem.create(-1,
                context.getResources().getDrawable(R.drawable.ic_share_more),
                context.getResources().getString(R.string.action_more),
                new ShareClickListener(this, context));
        items.add(shareItem);
        return true;
    }

    /**
     * setFlags replaces any existing flags with FLAG_ACTIVITY_NEW_TASK, which lets a non-activity
     * context start the chooser.
     */
    final void launchSystemChooser(Context context) {
        Intent intent = ShareUtils.createShareIntent(shareIntent);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(Intent.createChooser(intent, context.getString(R.string.share_chooser_title)));
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        ActivityResultManager.getInstance().dispatchActivityResult(requestCode, resultCode, data);
    }

    /**
     * Blue value 2 builds the channel and falls into default, so the answer is whether it is
     * installed; any blue value other than 2 or 3 has no channel and gives false. With blue 3, any
     * red value but 2 reports whether the named package is installed, while red 2 leaves the
     * result true.
     */
    public boolean isShareAvailable(Activity activity, int shareArea) {
        boolean available = true;
        ShareChannel target = null;
        switch (ShareFlags.getBlue(shareArea)) {
            case 2:
                target = new WechatChannel(activity, shareParams, false);
                // falls through to check whether the channel is installed
            default:
                if (target == null || !target.isInstalled()) {
                    available = false;
                }
                break;
            case 3:
                if (ShareFlags.getRed(shareArea) != 2) {
                    return ShareUtils.isPackageInstalled(activity, "com.sina.weibo");
                }
                break;
        }
        return available;
    }

    /**
     * Actually shares and returns the channel's result: blue 2 picks the timeline variant when
     * green equals SCENE_TIMELINE, blue 3 with red 1 or 3 picks one of two other channel types,
     * and anything else, or null shareParams, gives false without sharing.
     */
    public boolean canShareWith(Activity activity, Intent intent, int shareArea) {
        ShareChannel target = null;
        boolean successful = false;
        if (shareParams != null) {
            switch (ShareFlags.getBlue(shareArea)) {
                case 2:
                    boolean timeline = ShareFlags.getGreen(shareArea) == ShareFlags.SCENE_TIMELINE;
                    target = new WechatChannel(activity, shareParams, timeline);
                    break;
                case 3:
                    if (ShareFlags.getRed(shareArea) == 1) {
                        target = new WeiboShareTarget(activity, shareParams);
                    } else if (ShareFlags.getRed(shareArea) == 3) {
                        target = new WeiboShareAction(activity, shareParams);
                    }
                    break;
                default:
                    break;
            }
            successful = target != null && target.share(intent);
        }
        return successful;
    }

}
