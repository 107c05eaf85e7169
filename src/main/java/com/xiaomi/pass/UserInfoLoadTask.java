/*
 * Fetches the app config in the background and, on success, makes it the global AppConfig and
 * saves it using the stored context.
 */
package com.xiaomi.pass;

import android.content.Context;
import android.os.AsyncTask;

import com.xiaomi.pass.http.PassApi;
import com.xiaomi.pass.http.Response;

final class UserInfoLoadTask extends AsyncTask<Object, Object, Response<AppConfig>> {
    final Context context;

    UserInfoLoadTask(Context context) {
        this.context = context;
    }

    @Override
    protected Response<AppConfig> doInBackground(Object... params) {
        return PassApi.getConfig();
    }

    @Override
    protected void onPostExecute(Response<AppConfig> result) {
        if (result != null && result.isSuccess()) {
            // A success with no data still replaces the global config with a new default
            // AppConfig, while a failure leaves the old config in place.
            if (result.mData == null) {
                result.mData = new AppConfig();
            }
            AppConfig.instance = result.mData;
            AppConfig.saveConfig(this.context);
        }
    }
}
