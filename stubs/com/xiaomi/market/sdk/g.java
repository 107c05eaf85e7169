/*
 * Stand-in for the market SDK's update download task (g, the name the code that starts it uses).
 * The download is the market app's work: the task opens the app's market page.
 */
package com.xiaomi.market.sdk;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

public class g extends AsyncTask<Void, Void, Void> {
    @Override
    protected Void doInBackground(Void... params) {
        if (XiaomiUpdateAgent.offer != null) {
            XiaomiUpdateAgent.context.startActivity(new Intent(Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=" + XiaomiUpdateAgent.context.getPackageName()))
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
        return null;
    }
}
