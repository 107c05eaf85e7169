/*
 * Returns the StatusMessage of a JSON response, or an empty string when the key is absent.
 */
package com.xiaomi.pass.http;

import org.json.JSONException;
import org.json.JSONObject;

final class MessageParser implements Parser<String> {

    MessageParser() {}

    @Override
    public String parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return resp.optString("StatusMessage");
    }
}
