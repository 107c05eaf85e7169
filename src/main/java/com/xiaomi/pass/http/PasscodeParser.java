/*
 * Returns the Passcode field of a JSON response, or an empty string when that key is missing.
 */
package com.xiaomi.pass.http;

import org.json.JSONException;
import org.json.JSONObject;

final class PasscodeParser implements Parser<String> {

    PasscodeParser() {}

    @Override
    public String parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return resp.optString("Passcode");
    }
}
