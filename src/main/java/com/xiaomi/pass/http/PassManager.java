/*
 * Builds pass-service requests and turns their JSON replies into typed HttpResponse objects. Each
 * public method puts the user id, IMEI and call-specific fields into one JSON object, sent as the
 * single "body" parameter, then hands an endpoint and an optional JSONParser to httpGetV1 or
 * httpPostV1. Those wrap the transport choice in an HttpRequest, and httpRequest runs it, maps
 * exceptions to negative codes and lets parseResult fill ErrorCode, ErrorMessage and Data. A
 * public method returns null rather than an HttpResponse only when building its JSON throws.
 */
package com.xiaomi.pass.http;

import android.text.TextUtils;

import com.xiaomi.pass.GlobalData;
import com.xiaomi.pass.MyPassFragment;
import com.xiaomi.pass.PassConstants;
import com.xiaomi.pass.XMAccountManager;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.utils.PassUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PassManager  {
    
    /**
     * Returns valid passes grouped for display: each source-2 pass joins the entry of an earlier
     * source-2 pass with the same partner, while every other pass gets an entry of its own.
     */
    public static HttpResponse<ArrayList<MyPassFragment.AggregationPass>> getValidPassList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("Valid", 1);
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        JSONParser<ArrayList<MyPassFragment.AggregationPass>> parser = new JSONParser<ArrayList<MyPassFragment.AggregationPass>>() {
            @Override
            public ArrayList<MyPassFragment.AggregationPass> parse(String response) throws JSONException {
                ArrayList<MyPassFragment.AggregationPass> replies = new ArrayList<MyPassFragment.AggregationPass>();
                // Data must be a JSON array of pass objects; anything else throws JSONException,
                // which httpRequest reports as -2.
                JSONArray ja = new JSONArray(response);
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    Pass pr = new Pass(ja.getJSONObject(i));
                    // For passes A (source 2, partner P), B (source 1, partner P) and C (source 2,
                    // partner P) in that order, the result is [P: A, C] then [P: B], because B's
                    // entry never becomes a merge target.
                    int index;
                    // passes of source 2 are grouped under one entry per partner
                    if(pr.getInfo().source == 2 && (index = getPosition(replies, pr)) >= 0) {
                        // Appends to the existing entry, whose partner was set from its first pass
                        // and stays unchanged.
                        replies.get(index).passList.add(pr);
                    } else {
                        List<Pass> expandableList = new ArrayList<Pass>();
                        expandableList.add(pr);
                        MyPassFragment.AggregationPass aggregationPass = new MyPassFragment.AggregationPass();
                        aggregationPass.partner = pr.getInfo().partner;
                        aggregationPass.passList = expandableList;
                        replies.add(aggregationPass);
                    }
                }
                return replies;
            }
            // Checks only the first pass of each entry, which is enough because an entry is only
            // extended by passes matching that first pass; returns -1 when none matches, so a new
            // entry is created.
            private int getPosition(ArrayList<MyPassFragment.AggregationPass> list, Pass p) {
                for(int i = 0; i < list.size(); i++) {
                    Pass pass =  list.get(i).passList.get(0);
                    if(pass.getInfo().source == 2 && pass.getInfo().partner.equals(p.getInfo().partner)) {
                        return i;
                    }
                }
                return -1;
            }
        };
        return httpGetV1(PassConstants.GET_PASS_LIST, params, parser);
    }

    /**
     * Calls the same endpoint as getValidPassList but with Valid set to 0, and returns the passes
     * ungrouped and in reply order.
     */
    public static HttpResponse<ArrayList<Pass>> getInvalidPassList() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("Valid", 0);
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        JSONParser<ArrayList<Pass>> parser = new JSONParser<ArrayList<Pass>>() {
            @Override
            public ArrayList<Pass> parse(String response) throws JSONException {
                ArrayList<Pass> replies = new ArrayList<Pass>();
                JSONArray ja = new JSONArray(response);
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    Pass pr = new Pass(ja.getJSONObject(i));
                    replies.add(pr);
                }
                return replies;
            }
        };
        return httpGetV1(PassConstants.GET_PASS_LIST, params, parser);
    }
    
    public static HttpResponse<ArrayList<PassTemplate>> getRecPassList(String partner) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            // Partner is added only when it is non-empty; otherwise the body carries just the user
            // id and IMEI.
            if(!TextUtils.isEmpty(partner)) {
                jsonObject.put("Partner", partner);
            }
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        JSONParser<ArrayList<PassTemplate>> parser = new JSONParser<ArrayList<PassTemplate>>() {
            @Override
            public ArrayList<PassTemplate> parse(String response) throws JSONException {
                ArrayList<PassTemplate> replies = new ArrayList<PassTemplate>();
                JSONArray ja = new JSONArray(response);
                int len = ja.length();
                for (int i = 0; i < len; i++) {
                    PassTemplate pr = new PassTemplate(ja.getJSONObject(i));
                    replies.add(pr);
                }
                return replies;
            }
        };
        return httpGetV1(PassConstants.GET_RECOMMENDED_PASS_LIST, params, parser);
    }
    
    /**
     * Passes no parser, so mData always stays null and only the error code and message report the
     * outcome.
     */
    public static HttpResponse<Object> clearInvalidPass() {
        HttpResponse<Object> response = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return response;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        response = httpGetV1(PassConstants.CLEAR_INVALID_PASS, params, null);
        return response;
    }
    
    /**
     * The only call here that goes through httpPostV1; like clearInvalidPass it has no parser, so
     * mErrorCode alone tells whether it worked.
     */
    public static HttpResponse<Object> addFeedback(int type, String feedback) {
        HttpResponse<Object> response = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("QuestionType", type);
            jsonObject.put("Feedback", feedback);
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return response;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        response = httpPostV1(PassConstants.FEEDBACK, params, null);
        return response;
    }

    public static HttpResponse<String[]> add2Pass(String passTemplateId) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("PassTemplateId", passTemplateId);
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        JSONParser<String[]> parser = new JSONParser<String[]>() {
            @Override
            public String [] parse(String response) throws JSONException {
                // Returns a two-element array with ExternalPassId first and PassId second; a
                // missing key throws JSONException, which ends up as -2.
                JSONObject jobj = new JSONObject(response);
                return new String[] { jobj.getString("ExternalPassId"), jobj.getString("PassId") };
            }
        };
        return httpGetV1(PassConstants.ADD2PASSBOOK, params, parser);
    }
    
    public static HttpResponse<String> getStatusMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
        } catch (JSONException e) {
            PassLog.e(e);
            return null;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        JSONParser<String> parser = new JSONParser<String>() {
            @Override
            public String parse(String response) throws JSONException {
                // optString yields an empty string when StatusMessage is absent, so whenever Data
                // is present mData is never null.
                return new JSONObject(response).optString("StatusMessage");
            }
        };
        return httpGetV1(PassConstants.PASS_STATUS, params, parser);
    }
    
    public static HttpResponse<Object> uploadPassUseInfo(Pass pass, int destination) {
        HttpResponse<Object> response = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("XiaomiId", XMAccountManager.getInstance().getUserId());
            jsonObject.put("IMEI", PassUtils.blockingGetIMEI());
            jsonObject.put("PassId", pass.passId);
            jsonObject.put("ExternalPassId", pass.externalPassId);
            jsonObject.put("PassTemplateId", pass.passTemplateId);
            jsonObject.put("ExternalPassTemplateId", pass.externalPassTemplateId);
            // Passcode is sent only when it is non-empty; destination is passed through unchanged.
            if(!TextUtils.isEmpty(pass.getInfo().passCode)) {
                jsonObject.put("Passcode", pass.getInfo().passCode);
            }
            jsonObject.put("Destination", destination);
        } catch (JSONException e) {
            PassLog.e(e);
            return response;
        }
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("body", jsonObject.toString()));
        response = httpGetV1(PassConstants.UPLOAD_PASS_USE_INFO, params, null);
        return response;
    }
    
    private static <T> HttpResponse<T> httpGetV1(final String url, final List<NameValuePair> params, final JSONParser<T> parser) {
        HttpRequest request = new HttpRequest() {
            @Override
            public String request() throws IOException {
                // In debug mode the pairs go out as a plain query string through doGet; otherwise
                // doEncryptedRequest sends them with the account cookies.
                return PassConstants.isDebug ? HttpHelper.doGet(url, params, GlobalData.getAppContext(), null, null) : 
                        HttpHelper.doEncryptedRequest(GlobalData.getAppContext(), true, url, params);
            }
        };
        return httpRequest(request, parser);
    }
    
    private static <T> HttpResponse<T> httpPostV1(final String url, final List<NameValuePair> params, final JSONParser<T> parser) {
        HttpRequest request = new HttpRequest() {
            @Override
            public String request() throws IOException  {
                // The debug path posts the pairs unencrypted through doHttpPost; the other path
                // uses doEncryptedRequest with isGet set to false.
                return PassConstants.isDebug ? HttpHelper.doHttpPost(GlobalData.getAppContext(), url, params) : 
                    HttpHelper.doEncryptedRequest(GlobalData.getAppContext(), false, url, params);
            }
        };
        return httpRequest(request, parser);
    }
    
    /**
     * The resulting codes are -1 for IOException, -2 for JSONException, -3 for
     * NullPointerException, and otherwise the server's ErrorCode. A null or empty result, which
     * doEncryptedRequest returns when offline or without credentials, keeps the constructor
     * default of -1, so it also reads as a failure.
     */
    private static <T> HttpResponse<T> httpRequest(HttpRequest request, JSONParser<T> parser) {
        HttpResponse<T> response = new HttpResponse<T>();
        try {
            String result = request.request();
            parseResult(result, response, parser);
        } catch (IOException e) {
            PassLog.e(e);
            response.mErrorCode = -1;
        } catch (JSONException e) {
            PassLog.e(e);
            response.mErrorCode = -2;
        } catch (NullPointerException e) {
            PassLog.e(e);
            response.mErrorCode = -3;
        }
        return response;
    }
    
    /**
     * ErrorCode is required, and getInt throws JSONException when it is absent or not numeric.
     * Data is read with optString, so an array or object value arrives as its JSON text and the
     * parser must parse it again. With no parser, or with empty Data, mData stays null even on
     * success.
     */
    public static <T> void parseResult(String result, HttpResponse<T> response, JSONParser<T> parser) throws JSONException {
        if(!TextUtils.isEmpty(result)) {
            JSONObject json = new JSONObject(result);
            
            response.mErrorCode = json.getInt("ErrorCode");
            response.mErrorMessage = json.optString("ErrorMessage");
            if (!TextUtils.isEmpty(json.optString("Data")) && parser != null) {
                response.mData = parser.parse(json.optString("Data"));
            }
            if(!response.isSuccess()) {
                PassLog.v("Http request fail. " + result);
            }
        }
    }
    
    /**
     * Lets httpRequest apply the same error mapping to both the GET and the POST transports.
     */
    public static interface HttpRequest {
        String request() throws IOException;
    }
    
    /**
     * Converts the text of the reply's Data field into the call's result type; throwing
     * JSONException makes the response carry -2.
     */
    public static interface JSONParser<T> {
        T parse(String response) throws JSONException;
    }
}
