/*
 * Parses a response string as a JSON object and wraps it in a PassTemplate; malformed input throws
 * JSONException.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.data.PassTemplate;

import org.json.JSONException;
import org.json.JSONObject;

final class PassTemplateParser implements Parser<PassTemplate>{

	@Override
	public PassTemplate parse(String respStr) throws JSONException {
		JSONObject json = new JSONObject(respStr);
		return new PassTemplate(json);
	}	
}
