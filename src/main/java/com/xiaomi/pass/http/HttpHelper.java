/*
 * Sends plain or credential-carrying HTTP requests and returns the response body as a string.
 * doGet and doHttpPost check connectivity, hand the call to NetworkUtils and log the URL, params and
 * result. doEncryptedRequest instead reads the user id, service token and security value from
 * XMAccountManager, sends the first two as cookies through SecureRequest, and turns each of its
 * checked failures into an IOException. generateMapParams flattens the pair list into the map form
 * that SecureRequest takes.
 */
package com.xiaomi.pass.http;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.CipherException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.request.SecureRequest;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.pass.XMAccountManager;
import com.xiaomi.pass.log.PassLog;

import java.io.IOException;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpHelper {
	
	/**
	 * Throws IOException when there is no network instead of returning null, so callers see being
	 * offline as an ordinary request failure.
	 */
	public static String doGet(String url, List<NameValuePair> params, Context context, HashMap<String, String> extraHeaders, RequestCallback hrs)
		throws IOException {
		if (!NetworkUtils.isNetworkAvailable(context)) {
			PassLog.e("没有网络，不进行http连接");
            throw new IOException("doGet");
        } 
		String finalURL = url;
		String result;
		// With no params the URL is fetched as given through downloadString; otherwise a
		// query string is built and httpGet receives extraHeaders and hrs, so those
		// two are passed on only when params is non-empty.
		if (params == null || params.size() == 0) {
		    result = NetworkUtils.downloadString(context,  new URL(url), true, null, "UTF-8", null);
		} else {
		    Uri.Builder build = Uri.parse(finalURL).buildUpon();
		    for (NameValuePair p : params) {
		        build.appendQueryParameter(p.getName(), p.getValue());
		    }
		    // finalURL is kept so the log line shows the URL that was actually requested rather
		    // than the bare one.
		    finalURL = build.build().toString();
		    result = NetworkUtils.httpGet(context,  new URL(build.build().toString()), null, null, extraHeaders, hrs);
		}
		PassLog.v("http get from " + finalURL + ", params = " + params + ", result="+result);
	    return result;
	}

    public static String doHttpPost(Context context, String url, List<NameValuePair> params) throws IOException {
        if (!NetworkUtils.isNetworkAvailable(context)) {
            PassLog.e("没有网络，不进行http连接");
            throw new IOException("dopPost");
        } 
        // The start time is taken so that the log line shows how long the post took, in
        // milliseconds.
        long preT = System.currentTimeMillis();
        String result = NetworkUtils.httpPost(context, url, params, null, null, null);
        PassLog.v("http post to " + url +
            " params=" + params + " " + (System.currentTimeMillis() - preT) +
            " result=" + result);
        return result;
    }
    
    /**
     * Unlike doGet, this returns null instead of throwing when offline or when any of the three
     * credentials is empty, so callers must treat null as "no result".
     */
    public static String doEncryptedRequest(Context context, boolean isGet,String url, List<NameValuePair> params) throws IOException {
		String result = null;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			PassLog.e("没有网络，不进行http连接");
			return null;
		} else {
			String userid = XMAccountManager.getInstance().getUserId();
			String serviceToken = XMAccountManager.getInstance().waitAndGetServiceToken();
			String security = XMAccountManager.getInstance().waitAndGetSecurity();
			
			// All three values must be present: userId and serviceToken travel as cookies, and
			// security is handed to SecureRequest alongside them.
			if(!TextUtils.isEmpty(userid) && !TextUtils.isEmpty(serviceToken) && !TextUtils.isEmpty(security)){
				EasyMap<String, String> cookies = new EasyMap<String, String>()
						.easyPut("userId", userid)
						.easyPut("serviceToken", serviceToken);
				  SimpleRequest.StringContent stringContent = null;
				    try {
					if(isGet)
					    stringContent = SecureRequest.getAsString(url, generateMapParams(params), cookies,true, security);
					else
					    stringContent = SecureRequest.postAsString(url, generateMapParams(params), cookies,true, security);
				    } catch (CipherException e) {
					throw new IOException(e);
				    } catch (AccessDeniedException e) {
					throw new IOException(e);
				    } catch (InvalidResponseException e) {
					throw new IOException(e);
				    } catch (AuthenticationFailureException e) {
					// Only an authentication failure also calls invalidateAuthToken before being
					// wrapped; the other failures are wrapped unchanged.
					XMAccountManager.getInstance().invalidateAuthToken();
					throw new IOException(e);
				    } catch (IOException e) {
					throw e;
				    }
				    // A null content is turned into an IOException, so a request that completes
				    // never hands the caller a null body.
				    if ((stringContent != null)) {
					    result =  stringContent.getBody();
				    } else {
					throw new IOException("StringContent is null.");
				    }
			} else {
				PassLog.v("Get userid servicetoken or secrity fail.");
			}
		}
		return result;
	}
    
    /**
     * Later pairs with a repeated name overwrite earlier ones, because HashMap keeps one value per
     * key; a null list throws NullPointerException.
     */
    public  static Map<String, String> generateMapParams(List<NameValuePair> params) {
	Map<String, String> map = new HashMap<String, String>();
	for (NameValuePair pair : params) {
		map.put(pair.getName(), pair.getValue());
	}
	return map;
    }
}
