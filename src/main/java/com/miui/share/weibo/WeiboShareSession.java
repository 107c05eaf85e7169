/*
 * Decides for each share whether Weibo authorization must come first. setConfig must supply app
 * key, redirect URL and scope before share; with no stored uid, share registers an
 * ActivityResultAdapter under request code 32973 and starts authorization, otherwise it launches
 * WeiboShareActivity with a copy of the incoming intent plus the app key. onActivityResult hands
 * results to the WeiboApi made for authorization.
 */
package com.miui.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.miui.share.ActivityResultManager;
import com.miui.share.ShareConstants;

public class WeiboShareSession
{
    private Activity mActivity;
    private String appKey;
    private String scope;
    private String redirectUrl;
    private WeiboApi ssoAuth;

    public WeiboShareSession(Activity activity)
    {
        mActivity = activity;
    }

    public void setConfig(String sAppKey, String sRedirectUrl, String sScope) {
        appKey = sAppKey;
        redirectUrl = sRedirectUrl;
        scope = sScope;
    }

	public void share(Intent intent)
    {
        // No stored uid yet: authorize first, otherwise open the share screen directly
        if(TextUtils.isEmpty(WeiboApi.getUid(getContext()))) {
            ActivityResultAdapter resultCallback = new ActivityResultAdapter(this);
            ActivityResultManager.getInstance().registerListener(32973, resultCallback);
            if (ssoAuth == null) {
                ssoAuth = new WeiboApi(mActivity);
            }
            // With no auth callback, the pending intent is not launched after authorization; a
            // later share call finds the stored uid and takes the else branch.
            ssoAuth.authorize(new String[]{appKey, redirectUrl, scope}, null);

        } else {
            mActivity.startActivity(createLaunchIntent(mActivity, intent));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // ssoAuth is set only in share's authorization branch, so this needs that branch to have
        // run.
        ssoAuth.onActivityResult(requestCode, resultCode, data);
    }

	private Context getContext() {
        return mActivity;
    }
    
    private Intent createLaunchIntent(Context context, Intent intent) {
        // The copy keeps the caller's action, data and extras while setClass redirects it.
        Intent launchIntent = new Intent(intent);
        launchIntent.setClass(context, WeiboShareActivity.class);
        launchIntent.putExtra(ShareConstants.WEIBO_APP_KEY, appKey);
        return launchIntent;
    }
}
