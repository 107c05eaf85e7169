/*
 * Runs a Weibo share. If the stored uid or access token is empty, it registers a result forwarder
 * and starts authorisation, and the auth callback later opens the edit screen. Otherwise it opens
 * the edit screen straight away. The edit screen receives every extra of the share intent plus the
 * endnote. The activity given to the constructor launches that screen and supplies the application
 * context used to read the stored credentials.
 */
package com.miui.share.miuiweibo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.miui.share.ActivityResultManager;
import com.miui.share.weibo.WeiboApi;

public class WeiboShareHandler {
    private static final String TAG = WeiboShareHandler.class.getName();

    Activity mActivity;
    private WeiboApi weiboApi;
    private String endnote;

    public WeiboShareHandler(Activity activity) {
        this.mActivity = activity;
        weiboApi = new WeiboApi(mActivity);
    }

    public void setEndnote(String endnote) {
        this.endnote = endnote;
    }

    public boolean authorizeAndShare(final Intent shareIntent, String[] authArgs) {
        if (TextUtils.isEmpty(WeiboApi.getUid(getContext()))
                || TextUtils.isEmpty(WeiboApi.getAccessToken(getContext()))) {
            Log.d(TAG, "authorized via SDK!");
            // The forwarder is registered before authorize starts, so the activity result can
            // reach weiboApi through forwardActivityResult.
            ActivityResultManager.getInstance().registerListener(32973, new ShareResultForwarder(this));
            weiboApi.authorize(authArgs, new WeiboAuthCallback(this, shareIntent));
        } else {
            shareViaServer(mActivity, shareIntent);
        }

        // Returns true in both branches, even while authorisation is still pending.
        return true;
    }

    public void forwardActivityResult(int requestCode, int resultCode, Intent data) {
        weiboApi.onActivityResult(requestCode, resultCode, data);
    }

    private Context getContext() {
        return mActivity.getApplicationContext();
    }

    void shareViaServer(Activity activity, Intent shareIntent) {
        Log.d(TAG, "Weibo Share via server, ");
        Intent intent = new Intent(activity, WeiboShareEditActivity.class);
        intent.putExtras(shareIntent);
        intent.putExtra(WeiboShareEditActivity.EXTRA_ENDNOTE, endnote);
        activity.startActivity(intent);
    }
}
