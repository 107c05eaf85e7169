/*
 * Sends one HTTP GET or POST request to an http or https URL and passes the response body to a
 * ResponseSink, returning the outcome as a NetworkError instead of throwing. Callers set flags,
 * headers and params first, then call one of the request methods, and each of them goes through
 * execute. execute resolves the parameters, builds the final URL and picks the POST body (raw
 * bytes, multipart or form-encoded params), then sendRequest configures the HttpURLConnection and
 * streams the reply. The protected hooks prepareParams, buildUrl and prepareConnection pass values
 * through unchanged, and a ConnectionException thrown by an override becomes the returned error.
 */
package com.miui.share.net;

import android.text.TextUtils;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Connection {
    /**
     * Connection itself returns OK only for HTTP 200, URL_ERROR when no usable URL was set,
     * CLIENT_ERROR when no POST body could be built, AUTH_ERROR for 401, SERVER_ERROR for other
     * codes, RESULT_ERROR when the body is not the expected JSON, and NETWORK_ERROR for connection
     * or read failures.
     */
    public static enum NetworkError { OK, URL_ERROR, CLIENT_ERROR, NETWORK_ERROR, SERVER_ERROR, AUTH_ERROR, RESULT_ERROR }

    private static final String TAG = "MiuiShareConnection";
    private static final boolean DEBUG = true;

    /**
     * The read timeout is 30 s by default and 10 s when useShortReadTimeout is set; connecting is
     * given 10 s either way.
     */
    private static final int LONG_READ_TIMEOUT_MS = 30000;
    private static final int CONNECT_TIMEOUT_MS = 10000;
    private static final int SHORT_READ_TIMEOUT_MS = 10000;

    protected static final String SCHEME_HTTP = "http";
    protected static final String SCHEME_HTTPS = "https";

    /**
     * Stays null when the constructor's string was malformed or not http/https, which makes
     * execute return URL_ERROR before doing anything else.
     */
    protected URL url;
    protected JSONArray jsonArray;
    protected JSONObject jsonObject;
    protected String responseText;

    /**
     * Created by execute when still null; a RequestParams built with this connection and setParams
     * true stores itself here.
     */
    protected RequestParams params;

    protected boolean useGet = false;
    protected boolean useShortReadTimeout = false;
    protected boolean useMultipart = false;

    /**
     * Set by execute for multipart or form-encoded POSTs and kept afterwards, so a later execute
     * on the same object finds it non-empty, takes the octet-stream branch and sends the same
     * bytes again.
     */
    private byte[] postData;

    /**
     * Only ever set to application/octet-stream; while it is empty, sendRequest sends no generic
     * Content-Type.
     */
    private String contentType;

    /**
     * Holds request headers for non-multipart requests, or field name to file path for multipart
     * ones; a repeated key keeps the last value.
     */
    private Map<String, String> extraHeaders = new HashMap<String, String>();

    /**
     * Null until setUseMultipart is called; its boundary must match the one in the Content-Type
     * header, so header and body both come from this one instance.
     */
    private MultipartWriter multipartWriter;

    /**
     * A malformed string is logged and leaves url null rather than throwing; setUrl then also
     * rejects any scheme other than http or https.
     */
    public Connection(String targetURL) {
        URL url;
        try {
            url = new URL(targetURL);
        } catch (MalformedURLException e) {
            url = null;
            Log.e(TAG, "URL error: " + e);
        }
        setUrl(url);
    }

    public static String joinUrl(String baseUrl, String suffixUrl) {
        String result = suffixUrl;
        if(!TextUtils.isEmpty(baseUrl)) {
            if(TextUtils.isEmpty(suffixUrl)) {
                result = baseUrl;
            } else {
                if(baseUrl.charAt(baseUrl.length() - 1) == '/') {
                    baseUrl = baseUrl.substring(0, baseUrl.length() - 1);
                }
                if(suffixUrl.charAt(0) == '/') {
                    suffixUrl = suffixUrl.substring(1);
                }
                result = baseUrl + "/" + suffixUrl;
            }
        }
        return result;
    }

    public Connection(String baseUrl, String suffixUrl) {
        this(Connection.joinUrl(baseUrl, suffixUrl));
    }

    /**
     * An invalid URL is ignored rather than cleared, so url keeps its previous value, which is
     * null when called from the constructor.
     */
    private void setUrl(URL url) {
        if (isValidUrl(url)) {
            this.url = url;
        }
    }

    public JSONObject getJsonObject() {
        return jsonObject;
    }
    public JSONArray getJsonArray() {
        return jsonArray;
    }
    public String getResponseText() {
    	return responseText;
    }
    public RequestParams getParams() {
    	return params;
    }
    public void setUseGet(boolean useGet) {
        this.useGet = useGet;
    }
    public void setUseShortReadTimeout(boolean useShortReadTimeout) {
        this.useShortReadTimeout = useShortReadTimeout;
    }
    /**
     * Turns GET off and creates a new writer, and so a new boundary, on every call, even with
     * false. A later setUseGet(true) switches GET back on, so this call must come after it.
     */
    public void setUseMultipart(boolean useMultipart) {
        this.useGet = false;
        this.useMultipart = useMultipart;
        this.multipartWriter = new MultipartWriter("UTF-8");
    }

    public void addHeader(String key, String value) {
        extraHeaders.put(key, value);
    }

    /**
     * Buffers the whole body in memory and parses it only when the request returned OK; a body
     * that is not a JSON object turns the result into RESULT_ERROR and leaves jsonObject at its
     * old value.
     */
    public NetworkError requestJsonObject() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        NetworkError error = execute(new MemoryResponseSink(this, output));

        try {
            if (error == NetworkError.OK) {
                jsonObject = new JSONObject(output.toString());
            } else {
                Log.e(TAG, "Connection failed : " + error);
            }
        } catch (JSONException e) {
            error = NetworkError.RESULT_ERROR;
            Log.e(TAG, "JSON error: " + e);
        } finally {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
        return error;
    }
    /**
     * Like requestJsonObject, but also maps any other exception during parsing to RESULT_ERROR,
     * and logs the raw body whatever the outcome.
     */
    public NetworkError requestJsonArray() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        NetworkError error = execute(new MemoryResponseSink(this, output));
        if(DEBUG) {
            Log.d(TAG, "JsonArray - " + output.toString());
        }

        try {
            if (error == NetworkError.OK) {
                jsonArray = new JSONArray(output.toString());
            }
        } catch (JSONException e) {
            error = NetworkError.RESULT_ERROR;
            Log.e(TAG, "JSON error: " + e);
        } catch(Exception e) {
        	error = NetworkError.RESULT_ERROR;
        	Log.e(TAG, "requestJSON error: " + e);
        }
        finally {
            try {
                output.close();
            } catch (IOException e) {
            }
        }
        return error;
    }
    /**
     * ByteArrayOutputStream.toString() decodes the body with the platform default charset;
     * responseText keeps its old value on failure.
     */
    public NetworkError requestText() {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        NetworkError error = execute(new MemoryResponseSink(this, output));

        if (error == NetworkError.OK) {
        	responseText = output.toString();
        } else {
            Log.e(TAG, "Connection failed : " + error);
        }

        try {
            output.close();
        } catch (IOException e) {
        }
        return error;
    }

    /**
     * Opening the sink creates or truncates the file before any network work, and a file that
     * cannot be opened rethrows FileNotFoundException. The sink is closed before the result is
     * checked, and on any error other than OK the file is then deleted.
     */
    public NetworkError downloadFile(File file) throws FileNotFoundException {
        NetworkError error;

        if (file == null) {
            throw new IllegalArgumentException();
        }

        FileResponseSink rs;
        try {
            rs = new FileResponseSink(this, file);
        } catch (FileNotFoundException e) {
            Log.e(TAG, "File not found: " + e);
            throw e;
        }

        error = execute(rs);

        try {
            rs.close();

            if (error != NetworkError.OK) {
                Log.e(TAG, "Connection failed : " + error);
                file.delete();
            }
        } catch (IOException e) {
        }
        return error;
    }

    /**
     * Returns URL_ERROR before touching params when no valid URL was set. The order matters:
     * prepareParams sees the base URL, GET params are then appended to the query, buildUrl sees
     * that full URL, and the POST body is built from the params prepareParams returned.
     */
    protected NetworkError execute(ResponseSink responseSink) {
        if (url == null) {
            return NetworkError.URL_ERROR;
        }
        String urlString;

        if (params == null) {
            // The RequestParams constructor stores the new instance in params itself, so this
            // assignment only repeats it.
            params = new RequestParams(this);
        }

        urlString = url.toString();
        RequestParams requestParams;
        try {
            requestParams = prepareParams(urlString, params);
        } catch (ConnectionException e) {
            return e.mError;
        }
        if (useGet && !requestParams.isEmpty()) {
            String query= url.getQuery();
            String oldurl= url.toString();

            if (TextUtils.isEmpty(query)) {
                urlString = oldurl + "?" + requestParams.toQueryString();
            } else {
                urlString = oldurl + "&" + requestParams.toQueryString();
            }
        }

        try {
            urlString = buildUrl(urlString, requestParams);
        } catch (ConnectionException e) {
            return e.mError;
        }

        if (DEBUG) {
            Log.d(TAG, "connection url: " + urlString);
        }

        // A POST needs a non-empty body: bytes left from an earlier call come first, then
        // multipart, then the form-encoded params; with none of these, execute returns
        // CLIENT_ERROR before connecting.
        if (!useGet) {
            if (postData != null && postData.length > 0) {
                contentType = "application/octet-stream";
            }
            else if (useMultipart) {
                // In multipart mode each extraHeaders entry becomes a file part. The key is the
                // field name and the value is a file path. A file that can't be read sends nothing.
                try {
                    postData = buildMultipartBody(requestParams.getMap(), extraHeaders);
                } catch (IOException e) {
                    Log.e(TAG, "[Multipart] file error: " + e);
                    return NetworkError.CLIENT_ERROR;
                }
                Log.d(TAG, "[Multipart] post data length = " + postData.length);
            }
            else if (!requestParams.isEmpty()) {
                // Only the values are URL-encoded, not the keys, and getBytes() without a charset
                // uses the platform default.
                postData = requestParams.toQueryString().getBytes();
                Log.d(TAG, "[post]" + requestParams);
            }
            if (postData == null || postData.length == 0)  {
                return NetworkError.CLIENT_ERROR;
            }
        }

        // The timing covers connecting, the upload and reading the whole body into the sink.
        long startTime = System.currentTimeMillis();
        NetworkError error = sendRequest(urlString, postData, responseSink);
        Log.d(TAG, "Time(ms) spent in request: " + (System.currentTimeMillis() - startTime) + ", " + urlString);
        return error;

    }
    
    /**
     * Writes the text parts in the params map's iteration order, which is sorted when it comes
     * from RequestParams.getMap(), then one file part per attachment in HashMap order, then the
     * closing boundary. finish closes the stream, but toByteArray still works on a closed
     * ByteArrayOutputStream. An IOException from opening or reading a file propagates, so execute
     * returns CLIENT_ERROR.
     */
    private byte[] buildMultipartBody(Map<String,String> params, Map<String,String> attachments) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        for(String name:params.keySet()) {
            multipartWriter.writeTextPart(output, name, params.get(name));
        }
        for(String name:attachments.keySet()) {
            Log.d(TAG, "[Multipart] file key - " + name + ", filename = " + attachments.get(name));
            multipartWriter.writeFilePart(output, name, new File(attachments.get(name)));
        }
        multipartWriter.finish(output);
        
        return output.toByteArray();
    }

    /**
     * Tries each URL in hostList until one gets an HTTP response, but the list holds only
     * urlString, so there is a single attempt. The result starts as NETWORK_ERROR, and a malformed
     * URL or an exception before the response code is read leaves it there. On OK the body is
     * streamed in 1 KB chunks into the sink; with a null sink the request succeeds without reading
     * the body.
     */
    private NetworkError sendRequest(String urlString, byte[] postData, ResponseSink responseSink) {
        NetworkError error = NetworkError.NETWORK_ERROR;

        ArrayList<String> hostList = new ArrayList<String>();
        hostList.add(urlString);

        for (String hostUrl : hostList) {
            InputStream input = null;
            HttpURLConnection connection = null;
            if(DEBUG) {
                Log.d(TAG, "hosted connection url: " + hostUrl);
            }
            URL url = null;
            try {
                url = new URL(hostUrl);
            } catch (MalformedURLException e) {
                Log.e(TAG, " URL error :" + e);
                // Moves on to the next host; with one entry the loop ends and NETWORK_ERROR is
                // returned.
                continue;
            }

            try {
                connection = (HttpURLConnection) url.openConnection();

                connection.setConnectTimeout(CONNECT_TIMEOUT_MS);
                if (useShortReadTimeout) {
                    connection.setReadTimeout(SHORT_READ_TIMEOUT_MS);
                } else {
                    connection.setReadTimeout(LONG_READ_TIMEOUT_MS);
                }

                if (useGet) {
                    connection.setRequestMethod("GET");
                    connection.setDoOutput(false);
                } else {
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setUseCaches(false);
                    if (postData != null && postData.length > 0) {
                        connection.setRequestProperty("Content-Length", Integer
                                .toString(postData.length));
                    }

                    if (!TextUtils.isEmpty(contentType)) {
                        connection.setRequestProperty("Content-Type", contentType);
                    }
                }

                // Set after the generic Content-Type, so the value carrying the boundary replaces
                // it. Without multipart, extraHeaders are sent as request headers.
                if (useMultipart) {
                    multipartWriter.setMultipartHeader(connection);
                } else {
                    for (Map.Entry<String, String> header : extraHeaders.entrySet()) {
                        connection.setRequestProperty(header.getKey(), header.getValue());
                    }
                }
                NetworkError prepareError;
                try {
                    // The hook may return a different connection, which is then the one connected
                    // and disconnected; an error it throws ends the attempt and is returned.
                    connection = prepareConnection(connection);
                    prepareError = NetworkError.OK;
                } catch (ConnectionException e) {
                    prepareError = e.mError;
                }
                if (prepareError != NetworkError.OK) {
                    error = prepareError;
                    break;
                }

                connection.connect();

                // GET requests never write a body, even when postData is left over from an earlier
                // POST.
                if (!useGet && postData != null && postData.length > 0) {
                    OutputStream output = connection.getOutputStream();
                    output.write(postData);
                    output.close();
                }

                // getResponseCode finishes sending the request and reads the status line;
                // toNetworkError maps the code.
                error = toNetworkError(connection.getResponseCode());

                if (error == NetworkError.OK) {
                    if (responseSink == null) {
                        break;
                    }

                    try {
                        input = new BufferedInputStream(connection.getInputStream(), 8192);
                        byte[] buf = new byte[1024];
                        int len = 0;
                        // The loop stops at end of stream (-1) and also when read returns 0.
                        while ((len = input.read(buf, 0, buf.length)) > 0) {
                            responseSink.write(buf, 0, len);
                        }
                        responseSink.flush();
                    } catch (Exception e) {                         
                        Log.e(TAG, "Connection Exception for "+ url.getHost() +" : read file stream error " + e);
                        // Partial data is discarded, and the request fails.
                        responseSink.reset();
                        error = NetworkError.NETWORK_ERROR;
                    }  finally {
                        if (input != null) input.close();
                    }
                } else {
                    // Any exception here is ignored, so the mapped HTTP error, not a read failure,
                    // is what gets returned.
                    try {
                        InputStream error_stream = connection.getInputStream();
                        if (error_stream != null) {
                            error_stream.close();
                        }
                    } catch (Exception e) {

                    }
                }
                // Any HTTP response ends the loop; only an exception caught by the outer catch
                // lets it go on to another host.
                break;

            } catch (Exception e) {
                // The error keeps its last value, NETWORK_ERROR unless a response code had already
                // been mapped.
                Log.e(TAG, "Connection Exception for "+ url.getHost() +" :" + e);
            } finally {
                // Runs after every break and exception, so each attempt releases its connection.
                if (connection != null) connection.disconnect();
            }
        }
        return error;
    }

    /**
     * Hook run once per execute; the default returns params unchanged. Throwing
     * ConnectionException makes execute return its error without connecting.
     */
    protected RequestParams prepareParams(String urlString, RequestParams params) throws ConnectionException {
        return params;
    }
    /**
     * Hook that receives the URL after any GET query has been appended; the default returns it
     * unchanged.
     */
    protected String buildUrl(String oldurl, RequestParams params) throws ConnectionException {
        return oldurl;
    }
    /**
     * Hook called after the timeouts, method and headers are set and before connect, so an
     * override can still add headers.
     */
    protected HttpURLConnection prepareConnection(HttpURLConnection connection) throws ConnectionException {
        return connection;
    }
    /**
     * Accepts only the http and https schemes, compared exactly; a null URL is rejected.
     */
    protected boolean isValidUrl(URL url) {
        if(url == null) {
            return false;
        }
        return (TextUtils.equals(url.getProtocol(), SCHEME_HTTP) || 
                TextUtils.equals(url.getProtocol(), SCHEME_HTTPS));
    }
    /**
     * Only 200 counts as OK, so 201 or 204 also become SERVER_ERROR; 401 maps to AUTH_ERROR, and
     * every other code maps to SERVER_ERROR.
     */
    private NetworkError toNetworkError(int responseCode) {
        NetworkError errVal;
        if (responseCode == HttpURLConnection.HTTP_OK) {
            errVal = NetworkError.OK;
        } else {
            Log.e(TAG, "Network Error : " + responseCode);
            switch(responseCode) {
                case HttpURLConnection.HTTP_UNAUTHORIZED : //401
                    errVal = NetworkError.AUTH_ERROR;
                    break;
                default :
                    errVal = NetworkError.SERVER_ERROR;
            }
        }
        return errVal;
    }

    /**
     * Adds key=value with only the value URL-encoded, preceded by & unless the builder is empty,
     * e.g. key q and value "a b&c" in UTF-8 give "q=a+b%26c". An unsupported charset leaves the
     * value out, giving "q=".
     */
    static StringBuilder appendParamEncoded(StringBuilder queryString, String key, String value, String charset) {
        if (queryString.length() > 0) {
            queryString.append("&");
        }
        queryString.append(key);
        queryString.append("=");
        try {
            queryString.append(URLEncoder.encode(value, charset));
        } catch (UnsupportedEncodingException e) {
        }
        return queryString;
    }
    /**
     * Joins like appendParamEncoded but appends the value raw, so an & or = inside it splits the
     * parameter.
     */
    static StringBuilder appendParam(StringBuilder queryString, String key, String value) {
        if (queryString.length() > 0) {
            queryString.append("&");
        }
        queryString.append(key);
        queryString.append("=");
        queryString.append(value);
        return queryString;
    }

    /**
     * Like appendParam but with a separator chosen by the caller; RequestParams.toString(char)
     * uses it for its unencoded form.
     */
    static StringBuilder appendParamChar(StringBuilder queryString, String key, String value, char pchar) {
        if (queryString.length() > 0) {
            queryString.append(pchar);
        }
        queryString.append(key);
        queryString.append("=");
        queryString.append(value);
        return queryString;
    }
}
