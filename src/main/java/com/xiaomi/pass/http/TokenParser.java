/*
 * Returns the Token field of a JSON response, and an empty string when it is missing.
 */
package com.xiaomi.pass.http;

import org.json.JSONException;
import org.json.JSONObject;

final class TokenParser implements Parser<String> {

    TokenParser() {}

    @Override
    public String parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return resp.optString("Token");
    }
}
