/*
 * Posts a Weibo share to a remote share server and turns the outcome into a NetworkError.
 * shareAsync starts a background task that calls share. share reads the share-type extra, picks
 * one of five endpoints and builds a Connection whose parameters come from the intent's extras.
 * Each request carries the stored Weibo uid and access token as RSA-encrypted, Base64 JSON. The
 * reply's code field decides between OK, AUTH_ERROR and RESULT_ERROR, and an AUTH_ERROR from the
 * request itself leads to one repeat.
 */
package com.miui.share.miuiweibo;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.miui.share.ShareExtras;
import com.miui.share.net.Connection;
import com.miui.share.net.Connection.NetworkError;
import com.miui.share.net.RequestParams;
import com.miui.share.security.RsaUtil;
import com.miui.share.weibo.WeiboApi;

import java.io.ByteArrayInputStream;
import java.security.PublicKey;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerShare {
    private static final String TAG = "MiuiShareMiuiServerShare";

    // Settings "share.api.url" and "share.api.certificate" (a PEM file) point it at another server.
    private static final String BASE_URL = System.getProperty("share.api.url", "https://api.share.example/");

    /**
     * Every endpoint URL is built once, when the class initialises, so share.api.url must be set
     * before then. The paths are appended directly, so the base URL needs its trailing slash.
     */
    private static final String POST_URL = BASE_URL + "weiboshare/post";
    private static final String ADVANCED_POST_URL = BASE_URL + "weiboshare/advancedPost";
    private static final String POST_PIC_BY_URL_URL = BASE_URL + "weiboshare/postPicByUrl";
    private static final String POST_PIC_BY_WEB_PAGE_URL = BASE_URL + "weiboshare/postPicByWebPage";
    private static final String POST_PIC_URL = BASE_URL + "weiboshare/postPic";

    private static final String CODE_PARAM = "code";
    private static final String COMMENT_PARAM = "comment";
    private static final String MESSAGE_PARAM = "message";
    private static final String PLATFORM_PARAM = "platform";
    private static final String PIC_PARAM = "pic";
    private static final String PIC_URL_PARAM = "picUrl";
    private static final String WEIBO_TOKEN_PARAM = "weibo_token";
    private static final String UID_PARAM = "uid";
    private static final String TOKEN_PARAM = "token";
    private static final String TEAM_PARAM = "team";
    private static final String TEMPLATE_CODE_PARAM = "template_code";
    private static final String PARAM_URL = "url";
    private static final String PARAM_IMAGE_WIDTH = "width";


    /**
     * A type of -1, like any value outside 0 to 3, falls to the switch's default and uses the
     * plain post endpoint.
     */
    private static final int INVALID_SHARE_TYPE = -1;
    private static final int DEFAULT_SHARE_TYPE = 0;

    private static final int PLATFORM_WEIBO = 1;
    /**
     * This server result code means the stored Weibo authorisation has expired, and shareWithRetry
     * maps it to AUTH_ERROR.
     */
    private static final int ERROR_CODE_AUTH_EXPIRED = -14;

    private static final int REQUEST_CODE_AUTH = 13;

    /**
     * Share comment to {@code ServerShare.BASE_URL} with share parameters of client on a default platform
     *
     * @param context   Context for server share
     * @param comment   Comment to share
     * @param shareIntent Client share parameters
     * @return result code of share
     */
    static NetworkError share(Context context, String comment, Intent shareIntent) {
        return shareWithRetry(context, comment, shareIntent, 0);
    }

    /**
     * As {@code share()}, but repeats the request once on an auth error.
     *
     * @param context     Context for server share
     * @param comment     Comment to share
     * @param shareIntent Client share parameters
     * @param retry       Number of retries already made
     * @return result code of the last request made
     */
    private static NetworkError shareWithRetry(Context context,
                                               String comment,
                                               Intent shareIntent,
                                               int retry) {
        // The choice of endpoint depends on the share type. Type 0 sends the template code and
        // message JSON. Type 1 sends a picture URL. Type 2 sends a web page URL with an image
        // width, type 3 uploads the picture as multipart, and any other value sends a plain text
        // post. Bundle.getInt returns 0 when the extra is missing, so a missing type selects the
        // advanced post.
        int shareType = getShareType(shareIntent);
        Connection connection;
        switch (shareType) {
            case DEFAULT_SHARE_TYPE:
                connection = buildAdvancedPostConnection(context, comment, shareIntent);
                break;
            case 1:
                connection = buildPicByUrlConnection(context, comment, shareIntent);
                break;
            case 2:
                connection = buildPicByWebPageConnection(context, comment, shareIntent);
                break;
            case 3:
                connection = buildPicConnection(context, comment, shareIntent);
                break;
            default:
                connection = buildPostConnection(context, comment, shareIntent);
        }
        // The outcome is checked in two stages: first the transport status, then, only if that is
        // OK, the code field of the JSON reply.
        NetworkError result = connection.requestJsonObject();
        if (result == NetworkError.OK) {
            JSONObject json = connection.getJsonObject();
            try {
                // A result code other than 0 is a refused post, although the request itself succeeded
                switch (json.getInt(ServerShare.CODE_PARAM)) {
                    case 0:
                        break;
                    // An expired-auth code in the reply becomes AUTH_ERROR here. Because this
                    // branch is reached only after OK, it does not lead to the repeat below; only
                    // an AUTH_ERROR from the request itself does.
                    case ERROR_CODE_AUTH_EXPIRED:
                        result = NetworkError.AUTH_ERROR;
                        break;
                    default:
                        result = NetworkError.RESULT_ERROR;
                }
            } catch (JSONException e) {
                // A reply without an integer code field counts as a refused post.
                e.printStackTrace();
                result = NetworkError.RESULT_ERROR;
            }
        } else if (result == NetworkError.AUTH_ERROR) {
            // At most one repeat is made, since the call passes retry 1. The repeat's outcome is
            // returned.
            if (retry == 0) {
                result = shareWithRetry(context, comment, shareIntent, retry + 1);
            }
        }

        return result;
    }

    /**
     * This builder handles any share type outside 0 to 3. It sends the platform, the app-name
     * extra as team, the comment and the token.
     */
    private static Connection buildPostConnection(Context context,
                                                  String comment,
                                                  Intent shareIntent) {
        Connection connection = new Connection(POST_URL);
        RequestParams params = new RequestParams(connection);
        params.setSkipEmptyValues(true);
        params.putInt(PLATFORM_PARAM, PLATFORM_WEIBO)
                .putString(TEAM_PARAM, getAppName(shareIntent))
                .putString(COMMENT_PARAM, comment);
        attachToken(context, params);

        return connection;
    }

    /**
     * Share type 0 adds the template code (0 when the extra is absent) and passes the raw
     * server-share JSON string from the intent as the message parameter.
     */
    private static Connection buildAdvancedPostConnection(Context context, String comment, Intent shareIntent) {
        Connection connection = new Connection(ADVANCED_POST_URL);
        RequestParams params = new RequestParams(connection);
        params.setSkipEmptyValues(true);
        params.putInt(PLATFORM_PARAM, PLATFORM_WEIBO)
                .putString(TEAM_PARAM, getAppName(shareIntent))
                .putInt(TEMPLATE_CODE_PARAM, getTemplateCode(shareIntent))
                .putString(COMMENT_PARAM, comment)
                .putString(MESSAGE_PARAM, getServerShareJson(shareIntent));
        attachToken(context, params);

        return connection;
    }

    /**
     * Share type 1 sends the image URL extra as picUrl in place of the app name.
     */
    private static Connection buildPicByUrlConnection(Context context, String comment, Intent shareIntent) {
        Connection connection = new Connection(POST_PIC_BY_URL_URL);
        RequestParams params = new RequestParams(connection);
        params.setSkipEmptyValues(true);
        params.putInt(PLATFORM_PARAM, PLATFORM_WEIBO)
                .putString(PIC_URL_PARAM, getImageUrl(shareIntent))
                .putString(COMMENT_PARAM, comment);
        attachToken(context, params);

        return connection;
    }

    /**
     * Share type 2 sends the web page URL extra and the image width extra, which reads as 0 when
     * absent.
     */
    private static Connection buildPicByWebPageConnection(Context context, String comment, Intent shareIntent) {
        Connection connection = new Connection(POST_PIC_BY_WEB_PAGE_URL);
        RequestParams params = new RequestParams(connection);
        params.setSkipEmptyValues(true);
        params.putInt(PLATFORM_PARAM, PLATFORM_WEIBO)
                .putInt(PARAM_IMAGE_WIDTH, getImageWidth(shareIntent))
                .putString(PARAM_URL, getWebPageUrl(shareIntent))
                .putString(COMMENT_PARAM, comment);
        attachToken(context, params);

        return connection;
    }

    /**
     * Share type 3 is the only builder that switches the connection to multipart. It also puts the
     * image URL extra into a request header named pic before any parameters are added.
     */
    private static Connection buildPicConnection(Context context, String comment, Intent shareIntent) {
        Connection connection = new Connection(POST_PIC_URL);
        connection.setUseMultipart(true);
        connection.addHeader(PIC_PARAM, getImageUrl(shareIntent));
        RequestParams params = new RequestParams(connection);
        params.setSkipEmptyValues(true);
        params.putInt(PLATFORM_PARAM, PLATFORM_WEIBO)
                .putString(COMMENT_PARAM, comment);
        attachToken(context, params);

        return connection;
    }

    /**
     * Builds a JSON object holding the uid and access token from WeiboApi, encrypts its text with
     * the public key and returns the Base64 string. For example, 150 bytes of JSON split into
     * chunks of 117 and 33 bytes, each encrypting to one 128-byte block, giving 256 bytes and 344
     * Base64 characters. If a JSONException occurs while filling, whatever was already added is
     * still encrypted. Any failure to load the key or to encrypt returns null.
     */
    private static String buildWeiboToken(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put(UID_PARAM, WeiboApi.getUid(context));
            json.put(TOKEN_PARAM, WeiboApi.getAccessToken(context));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        //encrypt
        try {
            // A set share.api.certificate property is taken as a file path. Otherwise the built-in
            // PEM text is used, as UTF-8 bytes.
            String certificateFile = System.getProperty("share.api.certificate");
            PublicKey pubKey = certificateFile != null ? RsaUtil.loadPublicKeyFromFile(certificateFile)
                    : RsaUtil.readPublicKey(new ByteArrayInputStream(ServerCertificate.CERTIFICATE_PEM.getBytes("UTF-8")));
            return new String(RsaUtil.encryptToBase64(json.toString(), pubKey));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * A null or empty token, which buildWeiboToken returns on any failure, leaves weibo_token out,
     * and the request is still sent without it.
     */
    private static void attachToken(Context context, RequestParams params) {
        String token = buildWeiboToken(context);
        if (!TextUtils.isEmpty(token)) {
            params.putString(WEIBO_TOKEN_PARAM, token);
        }
    }

    /**
     * These getters read single extras from the intent. A missing string extra comes back as null
     * and a missing int extra as 0.
     */
    private static String getServerShareJson(Intent shareIntent) {
        Bundle bundle = shareIntent.getExtras();
        return bundle.getString(ShareExtras.EXTRA_SERVER_SHARE_JSON);
    }

    private static String getAppName(Intent shareIntent) {
        Bundle bundle = shareIntent.getExtras();
        return bundle.getString(ShareExtras.EXTRA_SERVER_SHARE_APP_NAME);
    }

    private static int getTemplateCode(Intent shareIntent) {
        Bundle bundle = shareIntent.getExtras();
        return bundle.getInt(ShareExtras.EXTRA_SERVER_SHARE_TEMPLATE);
    }

    private static String getWebPageUrl(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle.getString(ShareExtras.EXTRA_WEB_PAGE_URL);
    }

    private static String getImageUrl(Intent intent) {
        Bundle bundle = intent.getExtras();
        return bundle.getString(ShareExtras.EXTRA_IMAGE_URL);
    }

    private static int getImageWidth(Intent intent) {
        return intent.getExtras().getInt(ShareExtras.EXTRA_IMAGE_WIDTH);
    }

    /**
     * Logs the share type and returns the same value; the endpoint switch in shareWithRetry
     * depends on it.
     */
    private static int getShareType(Intent intent) {
        Log.d(TAG, "getServerShareType - " + intent.getExtras().getInt(ShareExtras.EXTRA_SHARE_TYPE));
        return intent.getExtras().getInt(ShareExtras.EXTRA_SHARE_TYPE);
    }

    /**
     * Returns at once. The share runs in a ServerShareTask, and only a successful result is shown,
     * as a toast.
     */
    public static void shareAsync(Context context, String text, Intent originalIntent) {
        new ServerShareTask(context, text, originalIntent).execute();
    }
}
