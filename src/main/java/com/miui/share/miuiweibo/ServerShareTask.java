/*
 * Runs ServerShare.share off the main thread as an AsyncTask. Back on the main thread it shows a
 * success toast only for OK, so a failure produces no message here. The text and intent come from
 * the constructor, so any arguments passed to execute are ignored.
 */
package com.miui.share.miuiweibo;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import com.miui.share.R;
import com.miui.share.ShareUtils;
import com.miui.share.net.Connection;

final class ServerShareTask extends AsyncTask<String, Void, Connection.NetworkError> {
    final Context context;
    final String text;
    final Intent shareIntent;

    ServerShareTask(Context context, String text, Intent shareIntent) {
        this.context = context;
        this.text = text;
        this.shareIntent = shareIntent;
    }

    @Override
    protected Connection.NetworkError doInBackground(String... strings) {
        return ServerShare.share(context, text, shareIntent);
    }

    @Override
    protected void onPostExecute(Connection.NetworkError error) {
        super.onPostExecute(error);
        if (error == Connection.NetworkError.OK) {
            ShareUtils.showToast(context, context.getString(R.string.toast_share_to_weibo_successful_via_server), Toast.LENGTH_SHORT);
        }
    }
}
