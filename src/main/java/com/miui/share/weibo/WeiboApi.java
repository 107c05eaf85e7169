/*
 * Runs Weibo single-sign-on authorization and keeps the resulting uid and access token in the
 * private "Weibo" shared preferences. authorize builds SDK auth info and starts SsoAuthTask, which
 * installs ssoHandler asynchronously; activity results go to that handler, and SsoAuthListener
 * then calls handleAuthResult and authCallback. getUid and getAccessToken read the stored values,
 * giving empty strings until a save happens.
 */
package com.miui.share.weibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.sina.weibo.sdk.auth.a;
import com.sina.weibo.sdk.auth.c;
import com.sina.weibo.sdk.auth.sso.SsoHandler;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class WeiboApi
{
    private static final String PREF_NAME = "Weibo";
    private static final String UID_KEY = "weibo_uid";
    private static final String TOKEN_KEY = "weibo_token";
    private static final String TAG = "MiuiShare";
    private Context mContext;
    /**
     * Null is allowed; SsoAuthListener then skips the notification.
     */
    WeiboAuthListener authCallback;
    SsoHandler ssoHandler;

    private void startSsoAuth(Context context, a authInfo) {
        new SsoAuthTask(this, context, authInfo).execute();
    }

    public WeiboApi(Context context)
    {
        super();
        mContext = context;
    }

    public void authorize(String[] args, WeiboAuthListener authListener)
    {
        Log.d(TAG, "sso auth");
        authCallback = authListener;
        // args needs at least three entries, used in order; WeiboShareSession passes app key,
        // redirect URL, scope.
        a authInfo = new a(mContext, args[0], args[1], args[2]);
        startSsoAuth(mContext, authInfo);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        // ssoHandler stays null until SsoAuthTask finishes, so a result arriving earlier is
        // dropped.
        if(ssoHandler != null)
            ssoHandler.d(requestCode, resultCode, data);

    }

    final void handleAuthResult(Bundle bundle)
    {
        c tokenInfo = c.n(bundle);
        // Only a parsed token passing tq is saved; otherwise a toast shows the bundle's code,
        // logged only when non-empty.
        if(tokenInfo != null && tokenInfo.tq()) {
            String token = tokenInfo.getToken();
            // tt is read as epoch milliseconds and used only for the log line.
            String dateTime = (new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault())).format(new Date(tokenInfo.tt()));
            Log.d(TAG, "parseAccessToken - AccessToken - uid = " + tokenInfo.tr() + ", expire date = " + dateTime);
            saveToken(mContext, token, tokenInfo.tr());
        } else {
            String code = bundle.getString("code", "");
            String message = "Session invalid. code: " + code;
            if(!TextUtils.isEmpty(code))
                Log.e(TAG, message);
            Toast.makeText(mContext, message, Toast.LENGTH_LONG).show();
        }
    }

    private static void saveToken(Context context, String token, String uid)
    {
        android.content.SharedPreferences.Editor editor = context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();
        // commit writes synchronously, so getUid sees the new uid right after.
        editor.putString(UID_KEY, uid).putString(TOKEN_KEY, token).commit();
    }

    public static String getUid(Context context)
    {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(UID_KEY, "");
    }

    public static String getAccessToken(Context context)
    {
        return context.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).getString(TOKEN_KEY, "");
    }

}
