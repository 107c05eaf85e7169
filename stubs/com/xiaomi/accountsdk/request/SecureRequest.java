/*
 * Stand-in for the account SDK's SecureRequest. The SDK signs and encrypts requests with the
 * account's security key; this stand-in sends a plain HTTP request to the given URL with the params
 * and cookies and returns the reply body. 401 means an expired token, 403 a refused request.
 */
package com.xiaomi.accountsdk.request;

import com.xiaomi.accountsdk.utils.CryptCoder;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public class SecureRequest {
    private static final int DEFAULT_TIMEOUT = 10000;

    public static SimpleRequest.StringContent getAsString(String url, Map<String, String> params, Map<String, String> cookies, boolean readBody, String security)
            throws IOException, AccessDeniedException, AuthenticationFailureException, CipherException, InvalidResponseException {
        return getAsString(url, params, cookies, readBody, security, null, DEFAULT_TIMEOUT);
    }

    public static SimpleRequest.StringContent getAsString(String url, Map<String, String> params, Map<String, String> cookies, boolean readBody, String security, CryptCoder coder, Integer timeout)
            throws IOException, AccessDeniedException, AuthenticationFailureException, CipherException, InvalidResponseException {
        String query = encode(params);
        return request("GET", query.isEmpty() ? url : url + (url.contains("?") ? "&" : "?") + query, null, cookies, readBody, timeout);
    }

    public static SimpleRequest.StringContent postAsString(String url, Map<String, String> params, Map<String, String> cookies, boolean readBody, String security)
            throws IOException, AccessDeniedException, AuthenticationFailureException, CipherException, InvalidResponseException {
        return postAsString(url, params, cookies, readBody, security, null, DEFAULT_TIMEOUT);
    }

    public static SimpleRequest.StringContent postAsString(String url, Map<String, String> params, Map<String, String> cookies, boolean readBody, String security, CryptCoder coder, Integer timeout)
            throws IOException, AccessDeniedException, AuthenticationFailureException, CipherException, InvalidResponseException {
        return request("POST", url, encode(params), cookies, readBody, timeout);
    }

    private static SimpleRequest.StringContent request(String method, String url, String form, Map<String, String> cookies, boolean readBody, Integer timeout)
            throws IOException, AccessDeniedException, AuthenticationFailureException, InvalidResponseException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setRequestMethod(method);
            conn.setConnectTimeout(timeout);
            conn.setReadTimeout(timeout);
            if (cookies != null) {
                StringBuilder cookie = new StringBuilder();
                for (Map.Entry<String, String> e : cookies.entrySet()) {
                    cookie.append(cookie.length() > 0 ? "; " : "").append(e.getKey()).append('=').append(e.getValue());
                }
                conn.setRequestProperty("Cookie", cookie.toString());
            }
            if (form != null) {
                conn.setDoOutput(true);
                conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                try (OutputStream out = conn.getOutputStream()) {
                    out.write(form.getBytes("UTF-8"));
                }
            }
            int code = conn.getResponseCode();
            if (code == HttpURLConnection.HTTP_UNAUTHORIZED) {
                throw new AuthenticationFailureException("authentication failure: " + url);
            } else if (code == HttpURLConnection.HTTP_FORBIDDEN) {
                throw new AccessDeniedException("access denied: " + url);
            } else if (code != HttpURLConnection.HTTP_OK) {
                throw new InvalidResponseException("http status " + code + ": " + url);
            }
            return new SimpleRequest.StringContent(readBody ? read(conn.getInputStream()) : null);
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder();
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                sb.append(sb.length() > 0 ? "&" : "").append(URLEncoder.encode(e.getKey(), "UTF-8"))
                        .append('=').append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
            }
        }
        return sb.toString();
    }

    private static String read(InputStream in) throws IOException {
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            for (int n; (n = is.read(buf)) > 0; ) {
                out.write(buf, 0, n);
            }
            return out.toString("UTF-8");
        }
    }
}
