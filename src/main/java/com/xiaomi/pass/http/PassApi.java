/*
 * Builds the app's JSON API calls to the passes backend, sends them and turns the replies into
 * typed Response objects. Each request method puts the account id, hashed device id and version
 * code plus its own fields into one JSONObject, runs the applyParams hook, and posts the
 * serialized object as a single form field named body. sendRequest or sendRequestPlain wraps the
 * URL and that field in a provider. executeWithRetry then fetches the reply body, retries once on
 * authentication failure, and hands the body to parseResponse with the method's Parser.
 */
package com.xiaomi.pass.http;

import android.text.TextUtils;

import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.pass.AppConfig;
import com.xiaomi.pass.MiPassAccount;
import com.xiaomi.pass.data.Discovery;
import com.xiaomi.pass.data.Highlight;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.LogEntry;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.Transformer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class PassApi {

    /**
     * The base address comes from the pass.api.url system property when it is set, otherwise from
     * the built-in default; API_HTTPS_URL reads the same property with the same default, so both
     * resolve to one value.
     */
    static private final String PRODUCT_API_URL = System.getProperty("pass.api.url", "https://api.passes.example/");
    static private final String API_URL = PRODUCT_API_URL;
    static private final String API_HTTPS_URL = System.getProperty("pass.api.url", "https://api.passes.example/");
    static private final String API_V4_PATH = "v4/";

    /**
     * Every endpoint below except the behaviour report is BASE_URL plus a path; for example, the
     * config endpoint is the base address followed by v4/conf.
     */
    static private final String BASE_URL = API_URL + API_V4_PATH;

    static private final String APP_CONFIG_URL = BASE_URL + "conf";
    static private final String PASS_TRANSFORM_URL = BASE_URL + "pass_by_id";
    static private final String TEMPLATE_TRANSFORM_URL = BASE_URL + "pass_template_by_id";
    static private final String ADD_URL = BASE_URL + "add";
    static private final String SYNC_PASSES_URL = BASE_URL + "sync";
    static private final String GET_PASSES_URL = BASE_URL + "pass";
    static private final String GET_REC_PASSES_URL = BASE_URL + "rec_page";
    static private final String DELETE_PASSES_URL = BASE_URL + "delete";
    static private final String CLEAR_PASSES_URL = BASE_URL + "clear";
    static private final String USE_PASS_URL = BASE_URL + "use";
    static private final String GET_CODE_PASS_URL = BASE_URL + "get_code";
    static private final String STATUS_PASS_URL = BASE_URL + "status";
    static private final String DISCOVERY_PASS_URL = BASE_URL + "discovery";
    static private final String SET_RED_POINT_URL = BASE_URL + "red_point";
    static private final String FEEDBACK_PASS_URL = BASE_URL + "feedback";
    /**
     * The behaviour report is the only endpoint built on API_HTTPS_URL, and it has no v4/ segment.
     */
    static private final String REPORT_EVENT_PASS_URL = API_HTTPS_URL + "scribe/user_behavior";
    static private final String GET_FAQ_URL = BASE_URL + "faq";
    static private final String TOP_URL = BASE_URL + "top";
    static private final String UNTOP_URL = BASE_URL + "untop";
    static private final String GET_TOKEN_URL = BASE_URL + "get_token";

    /**
     * Keys inside the request JSON; the server receives them nested in the body form field, not as
     * separate form fields.
     */
    static private final String ARG_XIAOMI_ID = "XiaomiId";
    static private final String ARG_ZONE_ID = "ZoneId";
    static private final String ARG_PARTNER_ID = "PartnerId";
    static private final String ARG_IMEI = "IMEI";
    /**
     * Name of the only form field sent; its value is the whole serialized request JSON.
     */
    static private final String ARG_BODY = "body";
    static private final String ARG_PASS_TEMPLATE_ID = "PassTemplateId";
    static private final String ARG_PASS_ID = "PassId";
    static private final String ARG_PASS_ID_LIST = "PassIdList";
    static private final String ARG_PASS_TEMPLATE_ID_LIST = "PassTemplateIdList";
    static private final String ARG_FEEDBACK = "Feedback";
    static private final String ARG_QQ = "QQ";
    static private final String ARG_DESTINATION = "Destination";
    static private final String ARG_DISCOVERY_ID = "DiscoveryId";
    static private final String ARG_VALID = "Valid";
    static private final String ARG_VERSION_CODE = "VersionCode";
    static private final String ARG_PAGINATION = "Pagination";
    static private final String ARG_TIME_STAMP = "TimeStamp";

    /**
     * Keys read from the reply envelope by parseResponse; PassObjects is also reused as the
     * request key in syncPasses.
     */
    static private final String RESULT_PASS_OBJECTS = "PassObjects";
    static private final String RESULT_EXTRA = "Extra";
    static private final String RESULT_ERROR_CODE = "ErrorCode";
    static private final String RESULT_ERROR_MESSAGE = "ErrorMessage";
    static private final String RESULT_DATA = "Data";

    public static Transformer<String, String> capitalizer = new CapitalizeConverter();

    /**
     * Fills response from the reply envelope. ErrorCode is required, and a missing one throws
     * JSONException. ErrorMessage falls back to an empty string. Data is handed to parser as text
     * only when it is present and non-empty and a parser was given.
     */
    static public <T> void parseResponse(String str, Response<T> response,
            Parser<T> parser) throws JSONException {
        // An empty or null body leaves response exactly as constructed, so the caller sees its
        // default error code and no data.
        if (TextUtils.isEmpty(str)) {
            return;
        }
        JSONObject json = new JSONObject(str);
        response.mErrorCode = json.getInt(RESULT_ERROR_CODE);
        response.mErrorMessage = json.optString(RESULT_ERROR_MESSAGE);
        // optString yields an empty string for a missing Data key, so such replies leave mData
        // unset; a nested object or array reaches the parser as its JSON text.
        if (!TextUtils.isEmpty(json.optString(RESULT_DATA))
                && parser != null) {
            response.mData = parser.parse(json.optString(RESULT_DATA));
        }
        // What counts as success is decided by Response; failed replies are logged with the full
        // body text.
        if (!response.isSuccess()) {
            PassLog.v("Http request fail. " + str);
        }

    }

    /**
     * You can add arguments into the json object according to need.
     */
    static private void applyParams(@SuppressWarnings("unused") JSONObject json) {
    }

    /**
     * Carries only the common fields; MessageParser reads the Data text into a String.
     */
    static public Response<String> getStatus() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            // applyParams runs after the method's own keys, so any key it puts under the same name
            // replaces theirs.
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            // A JSONException while building the body returns null rather than a Response, so
            // callers must check for null as well as for an error code.
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(STATUS_PASS_URL, params, new MessageParser());
    }

    /**
     * Looks up one pass by PassId at pass_by_id; PassParser builds the Pass from Data.
     */
    static public Response<Pass> getPassById(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_PASS_ID, id);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(PASS_TRANSFORM_URL, params, new PassParser());
    }

    /**
     * Adds a pass from a template: sends the id as PassTemplateId to the add endpoint and parses
     * with PassParser. getPassById is the call that sends PassId to pass_by_id.
     */
    static public Response<Pass> addPass(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance()
                    .getUserId());
            json.put(ARG_PASS_TEMPLATE_ID, id);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(ADD_URL, params, new PassParser());
    }

    /**
     * Ids go in order into a JSON array under PassIdList. An empty list still sends an empty
     * array, and duplicates are sent as given. A null list throws NullPointerException out of this
     * method, because only JSONException is caught.
     */
    static public Response<ArrayList<String>> deletePasses(List<String> ids) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            JSONArray jsonPassIds = new JSONArray();
            for (String cur : ids) {
                jsonPassIds.put(cur);
            }
            json.put(ARG_PASS_ID_LIST, jsonPassIds);
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        // DeletedIdListParser turns Data into a list of id strings.
        return sendRequest(DELETE_PASSES_URL, params,
                new DeletedIdListParser());
    }

    /**
     * Sends only the common fields; with a null parser mData stays unset, and the outcome is
     * judged by the error code alone.
     */
    static public Response<Object> clearPasses() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(CLEAR_PASSES_URL, params, null);
    }

    /**
     * Uploads each local pass in its toJson form inside the PassObjects array; SyncResultParser
     * reads the reply Data into a string-to-string map.
     */
    @SuppressWarnings("rawtypes")
    static public Response<Map<String, String>> syncPasses(List<Pass> allPasses) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            JSONArray array = new JSONArray();
            // A null allPasses or a null element throws NullPointerException, which the
            // JSONException catch does not stop.
            for (Pass cur : allPasses) {
                array.put(cur.toJson());
            }
            json.put(RESULT_PASS_OBJECTS, array);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(SYNC_PASSES_URL, params,
                new SyncResultParser());
    }

    /**
     * Same shape as getPassById but keyed by PassTemplateId against pass_template_by_id, with
     * PassTemplateParser reading Data.
     */
    static public Response<PassTemplate> getPassTemplateById(String id) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_PASS_TEMPLATE_ID, id);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(TEMPLATE_TRANSFORM_URL, params, new PassTemplateParser());
    }

    /**
     * Reads the app configuration; AppConfigParser builds the AppConfig from Data.
     */
    static public Response<AppConfig> getConfig() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(APP_CONFIG_URL, params, new AppConfigParser());
    }

    /**
     * Requests one page of the recommendation feed; pagination and timestamp are passed through
     * unchanged, and dataSrc becomes either ZoneId or a numeric PartnerId depending on
     * requestForZone.
     */
    static public Response<Object[]> getRecPage(String dataSrc, boolean requestForZone,
            int pagination, long timestamp) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_PAGINATION, pagination);
            json.put(ARG_TIME_STAMP, timestamp);
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());

            // Zone requests send dataSrc as-is, even when it is empty; org.json's put removes a
            // key whose value is null, so a null dataSrc leaves ZoneId out.
            if (requestForZone) {
                json.put(ARG_ZONE_ID, dataSrc);
            } else {
                // Partner requests parse dataSrc as a long: "42" sends PartnerId 42, "0" or "-5"
                // send no PartnerId, and an empty string skips parsing. Text such as "abc" throws
                // NumberFormatException, which the JSONException catch does not stop.
                if (!TextUtils.isEmpty(dataSrc)) {
                    long partnerId = Long.parseLong(dataSrc);
                    if (partnerId > 0) {
                        json.put(ARG_PARTNER_ID, partnerId);
                    }
                }
            }

            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        // HomeDataParser turns Data into the Object array returned to the caller.
        return sendRequest(GET_REC_PASSES_URL, params, new HomeDataParser());
    }

    /**
     * getValidPasses and getInvalidPasses hit the same pass endpoint. They differ only in the
     * Valid flag, 1 here and 0 there, and in which list parser reads the reply.
     */
    static public Response<ArrayList<Pass>> getValidPasses() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_VALID, 1);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(GET_PASSES_URL, params, new ValidPassListParser());
    }

    /**
     * Valid 0 asks for the other set of passes, and InvalidPassListParser reads them.
     */
    static public Response<ArrayList<Pass>> getInvalidPasses() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_VALID, 0);
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(GET_PASSES_URL, params, new InvalidPassListParser());
    }

    /**
     * FAQ entries come back as Highlight objects through HighlightListParser.
     */
    static public Response<ArrayList<Highlight>> getFaq() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(GET_FAQ_URL, params, new HighlightListParser());
    }

    /**
     * Asks get_code for one pass by PassId; PasscodeParser reads Data into a String.
     */
    static public Response<String> getCode(String passId) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_PASS_ID, passId);
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(GET_CODE_PASS_URL, params, new PasscodeParser());
    }

    /**
     * Posts DiscoveryId to the red_point endpoint with no parser, so only the error code and
     * message come back.
     */
    static public Response<Object> getRedPoint(String discoveryId) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            json.put(ARG_DISCOVERY_ID, discoveryId);
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(SET_RED_POINT_URL, params, null);
    }

    /**
     * Fetches discovery data with the common fields only; DiscoveryParser builds the Discovery
     * from Data.
     */
    @SuppressWarnings("rawtypes")
    static public Response<Discovery> getDiscovery() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(DISCOVERY_PASS_URL, params, new DiscoveryParser());
    }

    /**
     * Reports use of a pass, with from sent as Destination. A null pass throws
     * NullPointerException, which is not caught here.
     */
    static public Response<Object> usePass(Pass pass, int from) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            // Any of these four values that is null is left out of the body, since org.json's put
            // removes a key whose value is null.
            json.put("PassId", pass.passId);
            json.put("ExternalPassId", pass.externalPassId);
            json.put("PassTemplateId", pass.passTemplateId);
            json.put("ExternalPassTemplateId", pass.externalPassTemplateId);
            // Passcode is included only when the pass has a non-empty code.
            if (!TextUtils.isEmpty(pass.passCode)) {
                json.put("Passcode", pass.passCode);
            }
            json.put(ARG_DESTINATION, from);
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        // No parser is given, so the caller gets only the error code and message.
        return sendRequest(USE_PASS_URL, params, null);
    }

    /**
     * TokenParser reads the token string from Data.
     */
    static public Response<String> getToken() {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(GET_TOKEN_URL, params, new TokenParser());
    }

    /**
     * Sends content and extraInfo only when they are non-empty, with extraInfo under the QQ key.
     * This is the one request that goes through sendRequestPlain instead of sendRequest.
     */
    static public Response<Object> sendFeedback(String content, String extraInfo) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            if (!TextUtils.isEmpty(content)) {
                json.put(ARG_FEEDBACK, content);
            }
            if (!TextUtils.isEmpty(extraInfo)) {
                json.put(ARG_QQ, extraInfo);
            }
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequestPlain(FEEDBACK_PASS_URL, params, null);
    }

    /**
     * Posts one log entry to the behaviour endpoint; a null event is logged and returns null
     * without any request being sent.
     */
    static public Response<Object> reportUserBehavior(LogEntry event) {
        JSONObject json;
        if (event != null) {
            json = new JSONObject();
            try {
                json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
                json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
                json.put("ActionType", event.getTypeName());
                json.put("LogSource", event.logSource);
                if (event.extras != null) {
                    // extras is rebuilt from its toString text, so that text must be a JSON
                    // object, or the JSONException makes the method return null. Because the
                    // parsed object is new, the removals below leave event.extras untouched.
                    JSONObject extras = new JSONObject(event.extras.toString());
                    // The two id lists are lifted to top-level keys and removed from the parsed
                    // extras, so they are not sent twice; they go as strings, not arrays. Example:
                    // {"PASS_ID_LIST_KEY":"p1,p2","k":"v"} gives PassIdList "p1,p2" and Extra
                    // {"k":"v"}.
                    String passIdList = extras.optString("PASS_ID_LIST_KEY", null);
                    if (passIdList != null) {
                        json.put(ARG_PASS_ID_LIST, passIdList);
                        extras.remove("PASS_ID_LIST_KEY");
                    }
                    String passTemplateIdList = extras.optString("PASSTEMP_ID_LIST_KEY", null);
                    if (passTemplateIdList != null) {
                        json.put(ARG_PASS_TEMPLATE_ID_LIST, passTemplateIdList);
                        extras.remove("PASSTEMP_ID_LIST_KEY");
                    }
                    // Extra is sent even if it is empty after the removals.
                    json.put(RESULT_EXTRA, extras);
                }
                json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
                applyParams(json);
            } catch (JSONException e) {
                PassLog.logException(e);
                return null;
            }
            ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

            // StringParser reads the reply Data into a String.
            return sendRequest(REPORT_EVENT_PASS_URL, params, new StringParser());
        } else {
            PassLog.e("event can not be null.");
            return null;
        }
    }

    /**
     * Builds the same body as deletePasses but sends it to top, with TopIdListParser reading the
     * reply; a null list likewise throws NullPointerException.
     */
    static public Response<ArrayList<String>> topPasses(List<String> ids) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            JSONArray jsonPassIds = new JSONArray();
            for (String cur : ids) {
                jsonPassIds.put(cur);
            }
            json.put(ARG_PASS_ID_LIST, jsonPassIds);
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(TOP_URL, params, new TopIdListParser());
    }

    /**
     * Mirror of topPasses against untop, with UntopIdListParser reading the reply.
     */
    static public Response<ArrayList<String>> untopPasses(List<String> ids) {
        JSONObject json = new JSONObject();
        try {
            json.put(ARG_XIAOMI_ID, MiPassAccount.getInstance().getUserId());
            json.put(ARG_IMEI, PassUtils.getDeviceIdMd5());
            json.put(ARG_VERSION_CODE, PassUtils.getVersionCode());
            JSONArray jsonPassIds = new JSONArray();
            for (String cur : ids) {
                jsonPassIds.put(cur);
            }
            json.put(ARG_PASS_ID_LIST, jsonPassIds);
            applyParams(json);
        } catch (JSONException e) {
            PassLog.logException(e);
            return null;
        }
        ArrayList<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair(ARG_BODY, json.toString()));

        return sendRequest(UNTOP_URL, params, new UntopIdListParser());
    }

    /**
     * Wraps the call in a TimeoutRequest and always enables the single authentication retry.
     */
    static private <T> Response<T> sendRequest(String url, List<NameValuePair> args,
            Parser<T> parser) {
        ResponseProvider provider = new TimeoutRequest(url, args);
        return executeWithRetry(provider, parser, true);
    }

    /**
     * Same as sendRequest but through PlainRequest; sendFeedback is its only caller here.
     */
    static private <T> Response<T> sendRequestPlain(String url, List<NameValuePair> args,
            Parser<T> parser) {
        ResponseProvider provider = new PlainRequest(url, args);
        return executeWithRetry(provider, parser, true);
    }

    // On an authentication failure the request is retried once.
    private static <T> Response<T> executeWithRetry(ResponseProvider pro, Parser<T> parser, boolean retryOnTokenExpire) {
        // Each attempt starts from a new Response, so a retried call returns only the second
        // attempt's result; the same provider object is asked for its body again.
        Response<T> response = new Response<T>();
        try {
            String str = pro.getResponseBody();
            parseResponse(str, response, parser);
        } catch (AuthenticationFailureException e) {
            response.mErrorCode = Response.RESPONSE_ERROR;
            PassLog.logException(e);
            if (retryOnTokenExpire) {
                return executeWithRetry(pro, parser, false);
            }
        } catch (IOException e) {
            PassLog.logException(e);
            response.mErrorCode = -1;
            response.mErrorMessage = "NativeError " + e.toString();
        } catch (JSONException e) {
            // A body with no ErrorCode, or one that is not JSON, ends up here.
            PassLog.logException("Parse json data exception.", e);
            response.mErrorCode = -1;
            response.mErrorMessage = "NativeError " + e.toString();
        } catch (NullPointerException e) {
            PassLog.logException(e);
            response.mErrorCode = -1;
            response.mErrorMessage = "NativeError " + e.toString();
        }
        return response;
    }
}
