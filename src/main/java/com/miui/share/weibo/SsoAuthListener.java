/*
 * Handles Weibo SDK authorization callbacks for a WeiboApi: i passes a non-null bundle to
 * handleAuthResult and then notifies the owner's callback if one is set, while onCancel and a only
 * log.
 */
package com.miui.share.weibo;

import android.os.Bundle;
import android.util.Log;

import com.sina.weibo.sdk.exception.WeiboException;

class SsoAuthListener
    implements com.sina.weibo.sdk.auth.b
{
    final WeiboApi owner;

    SsoAuthListener(WeiboApi api)
    {
        super();
        owner = api;
    }

    public void i(Bundle values)
    {
        Log.e("MiuiShare", "AuthListener.onComplete");
        if(values != null) {
            owner.handleAuthResult(values);
            // Runs after handleAuthResult whether or not that call found a valid token.
            if(owner.authCallback != null)
                owner.authCallback.onAuthorized();
        }
        return;
    }

    public void onCancel()
    {
        Log.d("MiuiShare", "AuthListener.onCancel");
    }

    public void a(WeiboException e)
    {
        Log.e("MiuiShare", "AuthListener.onWeiboException - " + e.toString());
    }

}
