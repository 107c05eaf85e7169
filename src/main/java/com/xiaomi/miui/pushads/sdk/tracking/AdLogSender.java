/*
 * Sends one ad-action log entry as a signed HTTP form POST and reduces the outcome to a status
 * code. sendAdLog builds the form fields, signs them with the app secret, appends the signature,
 * posts to the log URL and returns STATUS_OK only for HTTP 200. Any other status, and each caught
 * exception, yields STATUS_ERROR. The POST blocks on the network, which is why LogAdTask calls it
 * from its background step. isNetworkAvailable is a separate connectivity check, and flush does
 * nothing.
 */
package com.xiaomi.miui.pushads.sdk.tracking;

import android.content.Context;

import com.xiaomi.miui.pushads.sdk.NetworkUtils;
import com.xiaomi.miui.pushads.sdk.NotifyAdsManager;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;

class AdLogSender {
    private static final String SIGNATURE_KEY = "s";
    private static final String APP_ID_KEY = "appId";
    private static final String SHOW_TYPE_KEY = "showType";
    private static final String LOG_VALUE_KEY = "logValue";

    public static void flush(String userId) {

    }

    /**
     * True for every net state except NONE.
     */
    public static boolean isNetworkAvailable(Context context) {
        NotifyAdsManager.NetState netState = NetworkUtils.getNetState(context);
        return NotifyAdsManager.NetState.NONE != netState;
    }

    public static int sendAdLog(String appId, String secret, ActionInfo actionInfo) {

        List<NameValuePair> nvps = new LinkedList<NameValuePair>();
        nvps.add(new BasicNameValuePair(LOG_VALUE_KEY, actionInfo.logValue));
        nvps.add(new BasicNameValuePair(APP_ID_KEY, appId));
        // showType goes out as its decimal string, so 3 becomes "3".
        nvps.add(new BasicNameValuePair(SHOW_TYPE_KEY, actionInfo.showType + ""));
        // The signature covers only the three fields added above; it is computed before its own
        // field is appended, so it is never part of its own input.
        String signature = SignatureUtils.sign(nvps, secret);
        nvps.add(new BasicNameValuePair(SIGNATURE_KEY, signature));

        try {
            // Posts to the production LOG_URL, never to TEST_LOG_URL.
            HttpPost post = new HttpPost(TraceConstants.LOG_URL);

            post.setEntity(new UrlEncodedFormEntity(nvps, "UTF-8"));

            // Uses a new client for each call.
            HttpResponse response = new DefaultHttpClient().execute(post);

            // Only 200 maps to OK; a 204 or 500, for example, falls through to STATUS_ERROR.
            switch (response.getStatusLine().getStatusCode()) {
                case HttpStatus.SC_OK:
                    return TraceConstants.STATUS_OK;
            }

        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Reached on any non-200 response and after any caught exception.
        return TraceConstants.STATUS_ERROR;
    }
}
