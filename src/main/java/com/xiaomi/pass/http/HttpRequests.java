/*
 * Wraps the app's HTTP calls: signed GET or POST through SecureRequest using the logged-in
 * account's credentials, and unsigned GET or POST through NetworkUtils. Each request method first
 * checks NetworkUtils.isNetworkAvailable. The signed path reads userId, serviceToken and security
 * from the MiPassAccount singleton, sends the first two as cookies and hands security, plus an
 * AESCoder built from it, to SecureRequest. Checked failures in requestSecureString and doGet
 * leave through rethrow, so they reach callers even though those methods declare no throws clause.
 */
package com.xiaomi.pass.http;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;

import com.xiaomi.accountsdk.request.AccessDeniedException;
import com.xiaomi.accountsdk.request.AuthenticationFailureException;
import com.xiaomi.accountsdk.request.CipherException;
import com.xiaomi.accountsdk.request.InvalidResponseException;
import com.xiaomi.accountsdk.request.SecureRequest;
import com.xiaomi.accountsdk.request.SimpleRequest;
import com.xiaomi.accountsdk.utils.AESCoder;
import com.xiaomi.accountsdk.utils.CryptCoder;
import com.xiaomi.accountsdk.utils.EasyMap;
import com.xiaomi.pass.MiPassAccount;
import com.xiaomi.pass.PassApplication;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.EventTracker;
import com.xiaomi.pass.util.LogEntry;
import com.xiaomi.pass.util.MiuiVersion;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.util.PrefsUtil;

import java.io.IOException;
import java.lang.reflect.Method;
import java.net.URL;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.NameValuePair;

public class HttpRequests {
	/**
	 * Passed as the timeout argument only when the seven-argument SecureRequest overloads exist.
	 */
	public static final Integer TIMEOUT = 8000;

	/**
	 * 带签名的get/post方法封装
	 */
	public static String requestSecureString(Context context, boolean isGet, String url, List<NameValuePair> params) {
		// Returns null when the network is down or any of the three credentials is empty;
		// otherwise returns the response body or throws.
		try {
			if (!NetworkUtils.isNetworkAvailable(context)) {
				PassLog.e("没有网络，不进行http连接");
				return null;
			}
			String userId = MiPassAccount.getInstance().getUserId();
			String serviceToken = MiPassAccount.getInstance().getServiceToken();
			String security = MiPassAccount.getInstance().getSecurity();
			SimpleRequest.StringContent stringContent = null;
			if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(serviceToken) && !TextUtils.isEmpty(security)) {
				// Only userId and serviceToken travel as cookies; security goes to SecureRequest
				// directly and also keys the AESCoder.
				final Map<String, String> cookies = new EasyMap<String, String>().easyPut("userId", userId).easyPut("serviceToken", serviceToken);
				try {
					AESCoder coder = new AESCoder(security);
					boolean canPassTimeOutPara = true;
					try {
						// Probes by reflection for the getAsString overload that takes a coder and
						// an Integer timeout; NoSuchMethodException marks it absent.
						Method m = SecureRequest.class.getDeclaredMethod("getAsString", String.class, Map.class, Map.class, Boolean.TYPE, String.class, CryptCoder.class, Integer.class);
						if (m == null) {
							canPassTimeOutPara = false;
						}
					} catch (NoSuchMethodException e) {
						PassLog.logException(e);
						canPassTimeOutPara = false;
					}

					// Fall back to the overload without timeout when the SDK lacks it
					if(canPassTimeOutPara) {
						if (isGet) {
							stringContent = SecureRequest.getAsString(url, toParamMap(params), cookies,true, security, coder, TIMEOUT);
						} else {
							stringContent = SecureRequest.postAsString(url, toParamMap(params), cookies, true, security, coder, TIMEOUT);
						}
					} else {
						if (isGet) {
							stringContent = SecureRequest.getAsString(url, toParamMap(params), cookies,true, security);
						} else {
							stringContent = SecureRequest.postAsString(url, toParamMap(params), cookies, true, security);
						}
					}

					PassApplication app = PassApplication.getInstance();
					// The probe result is reported once per stored flag: the preference is set
					// before reporting, so later requests skip the report even if posting fails.
					boolean canPassTimeOutParaChecked = PrefsUtil.getBoolean(app, "dotGetStringCheckRes", false);
					if (!canPassTimeOutParaChecked) {
						PrefsUtil.putBoolean(app, "dotGetStringCheckRes", true);
						reportGetStringCheck(canPassTimeOutPara);
					}
				} catch (CipherException e) {
					// SDK-specific failures are wrapped as IOException, so callers see one type
					// for crypto, access and response errors.
					throw new IOException(e);
				} catch (AccessDeniedException e) {
					throw new IOException(e);
				} catch (InvalidResponseException e) {
					throw new IOException(e);
				} catch (AuthenticationFailureException e) {
					// servicetoken invalid
					MiPassAccount.getInstance().invalidateAuthToken();
					// Authentication failures propagate unwrapped after the cached token is
					// invalidated, so callers can tell them apart from IOException.
					throw e;
				} catch (IOException e) {
					throw e;
				}

				// A null content becomes an exception, so a null return from this method means
				// only no network or missing credentials.
				if (stringContent == null) {
					throw new IOException("StringContent is null.");
				}
				return stringContent.getBody();
			} else {
				PassLog.v("Get userid servicetoken or secrity fail." + "userId:" + userId + "  serviceToken empty:" + TextUtils.isEmpty(serviceToken) + " security empty:" + TextUtils.isEmpty(security));
				return null;
			}
		} catch (Throwable t) {
			// Every throwable escapes unchanged and undeclared, including IOException and
			// AuthenticationFailureException.
			throw rethrow(t);
		}
	}

	/**
	 * Posts one device-state event with the probe result, build incremental and model, and, when
	 * not null, the MIUI version code and name and the getDeviceIdMd5 value.
	 */
	private static void reportGetStringCheck(boolean canPassTimeOutPara) {
		LogEntry logEntry = new LogEntry();

		logEntry.type = "CATEGORY_DEVICE_STATE";
		logEntry.detail = "checkGetAsStringCanPassTimeOut";
		logEntry.putExtra("Build.VERSION.INCREMENTAL", Build.VERSION.INCREMENTAL);
		logEntry.putExtra("canPassTimeOutPara", "" + canPassTimeOutPara);
		if (MiuiVersion.getVersionCode() != null)
			logEntry.putExtra("MiuiVersionCode", MiuiVersion.getVersionCode());
		if (MiuiVersion.getVersionName() != null)
			logEntry.putExtra("MiuiVersionName", MiuiVersion.getVersionName());
		logEntry.putExtra("Build.MODEL", Build.MODEL);
		String deviceId = PassUtils.getDeviceIdMd5();
		if (deviceId != null)
			logEntry.putExtra("IMEI", deviceId);
		EventTracker.post(logEntry);
	}

	/**
	 * 不带签名的get方法封装
	 */
	public static String doGet(String url, List<NameValuePair> params, Context context, HashMap<String, String> headers, RequestCallback requestCallBack) {
		// Unlike requestSecureString, a missing network throws an IOException here instead of
		// returning null.
		try {
			String result = null;
			if (!NetworkUtils.isNetworkAvailable(context)) {
				PassLog.e("没有网络，不进行http连接");
				throw new IOException("doGet");
			}
			// With parameters, each pair becomes a query parameter and httpGet gets the headers
			// and callback; without parameters, downloadString is used and headers and callback
			// are not passed.
			if (params != null && params.size() != 0) {
				Uri.Builder builder = Uri.parse(url).buildUpon();
				for (NameValuePair nvp : params) {
					builder.appendQueryParameter(nvp.getName(), nvp.getValue());
				}
				// url is reassigned so the log line below shows the full query URL.
				url = builder.build().toString();
				result = NetworkUtils.httpGet(context, new URL(builder.build().toString()), null, null, headers, requestCallBack);
			} else {
				result = NetworkUtils.downloadString(context, new URL(url), true, null, "UTF-8", null);
			}
			PassLog.v("http get from " + url + ", params = " + params + ", result=" + result);
			return result;
		} catch (Throwable t) {
			throw rethrow(t);
		}
	}

	/**
	 * 不带签名的post方法封装
	 */
	public static String doPost(Context context, String url, List<NameValuePair> nvpParams) throws IOException {
		String result = null;
		if (!NetworkUtils.isNetworkAvailable(context)) {
			PassLog.e("没有网络，不进行http连接");
			throw new IOException("dopPost");
		}
		long start = System.currentTimeMillis();
		result = NetworkUtils.httpPost(context, url, nvpParams, null, null, null);
		PassLog.v("http post to " + url + " params=" + nvpParams + " " + (System.currentTimeMillis() - start) + " result=" + result);
		return result;
	}

	/**
	 * Later pairs overwrite earlier ones with the same name, and a null list throws
	 * NullPointerException from the loop.
	 */
	public static Map<String, String> toParamMap(List<NameValuePair> nvpParams) {
		Map<String, String> params = new HashMap<String, String>();
		for (NameValuePair nvp : nvpParams) {
			params.put(nvp.getName(), nvp.getValue());
		}
		return params;
	}

	// Rethrows checked exceptions without declaring them
	private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
		// Erasure removes the cast check, so the original throwable is thrown as is; the
		// RuntimeException return type only lets callers write throw rethrow(t).
		throw (T) thrown;
	}
}
