/*
 * Connectivity queries read the active network from ConnectivityManager. Every request goes
 * through open, which applies the optional Cookie, User-Agent and extra headers. It then goes
 * through read, which checks the status, buffers the whole body in memory, decodes it and always
 * disconnects. httpPost also writes a URL-encoded form body between those two steps.
 */
package com.xiaomi.pass.http;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

/**
 * Connectivity checks and the unsigned HTTP calls. Every request fails with IOException on a
 * status other than 200.
 */
public class NetworkUtils {

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A null active network, meaning no connection or no ConnectivityManager, gives false.
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        // A connected network of any type other than Wi-Fi, such as mobile data, gives false.
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // getSystemService may return null, which is treated like having no active network.
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static String httpGet(Context context, URL url, String cookie, String userAgent, HashMap<String, String> headers, RequestCallback callback) throws IOException {
        HttpURLConnection conn = open(url, cookie, userAgent, headers);
        // The body is always decoded as UTF-8, whatever charset the server declares.
        return read(conn, "UTF-8");
    }

    public static String downloadString(Context context, URL url, boolean noCache, String userAgent, String charset, String cookie) throws IOException {
        HttpURLConnection conn = open(url, cookie, userAgent, null);
        // A noCache of true turns off the connection's cache use; false leaves caching allowed.
        conn.setUseCaches(!noCache);
        return read(conn, charset);
    }

    public static String httpPost(Context context, String url, List<NameValuePair> params, RequestCallback callback, String cookie, String userAgent) throws IOException {
        HttpURLConnection conn = open(new URL(url), cookie, userAgent, null);
        StringBuilder form = new StringBuilder();
        // A null params list sends an empty body.
        if (params != null) {
            for (NameValuePair nvp : params) {
                // Pairs are joined as name=value with & between them. For example, (a,1) and (b,"x
                // y") give a=1&b=x+y, because URLEncoder turns a space into a plus sign.
                form.append(form.length() > 0 ? "&" : "").append(URLEncoder.encode(nvp.getName(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(nvp.getValue(), "UTF-8"));
            }
        }
        // With doOutput set, HttpURLConnection sends the request as a POST. The body is written
        // and its stream closed before read asks for the response code.
        conn.setDoOutput(true);
        try (OutputStream out = conn.getOutputStream()) {
            out.write(form.toString().getBytes("UTF-8"));
        }
        return read(conn, "UTF-8");
    }

    private static HttpURLConnection open(URL url, String cookie, String userAgent, Map<String, String> headers) throws IOException {
        // openConnection does not connect yet, so request properties can still be set below.
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        if (cookie != null) {
            conn.setRequestProperty("Cookie", cookie);
        }
        if (userAgent != null) {
            conn.setRequestProperty("User-Agent", userAgent);
        }
        // Extra headers are applied last, so a Cookie or User-Agent entry here replaces the value
        // set from the arguments above.
        if (headers != null) {
            for (Map.Entry<String, String> header : headers.entrySet()) {
                conn.setRequestProperty(header.getKey(), header.getValue());
            }
        }
        return conn;
    }

    private static String read(HttpURLConnection conn, String charset) throws IOException {
        try {
            // Asking for the response code sends the request if it has not been sent yet.
            if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("http status " + conn.getResponseCode() + ": " + conn.getURL());
            }
            try (InputStream in = conn.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buf = new byte[4096];
                // The body is copied in 4096-byte chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
                // A null charset falls back to UTF-8.
                return out.toString(charset == null ? "UTF-8" : charset);
            }
        } finally {
            // The connection is released whether the body was returned or an exception was thrown.
            conn.disconnect();
        }
    }
}
