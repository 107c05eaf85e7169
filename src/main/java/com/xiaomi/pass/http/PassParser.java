package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Pass;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses the whole response body into a Pass. Malformed JSON raises JSONException.
 */
final class PassParser implements Parser<Pass> {

    PassParser() {}

    @Override
    public Pass parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return new Pass(resp);
    }
}
