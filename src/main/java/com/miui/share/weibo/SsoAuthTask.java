/*
 * Builds the SDK SsoHandler in the background, then on the main thread stores it on the owning
 * WeiboApi and calls c with a listener bound to that owner.
 */
package com.miui.share.weibo;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.sina.weibo.sdk.auth.a;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

class SsoAuthTask extends AsyncTask<Void, Void, SsoHandler>
{
    final Context context;
    final a authInfo;
    final WeiboApi owner;

    SsoAuthTask(WeiboApi owner, Context context, a authInfo)
    {
        super();
        this.owner = owner;
        this.context = context;
        this.authInfo = authInfo;
    }

    protected SsoHandler doInBackground(Void params[])
    {
        // The context is cast to Activity, so a non-Activity context throws ClassCastException
        // here.
        return new SsoHandler((Activity)context, authInfo);
    }

    protected void onPostExecute(SsoHandler result)
    {
        super.onPostExecute(result);
        // Stored before c is called so WeiboApi.onActivityResult can reach the handler.
        owner.ssoHandler = result;
        owner.ssoHandler.c(new SsoAuthListener(owner));
    }

}
