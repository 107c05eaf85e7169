/*
 * Parses the whole response text as one JSON object and builds a Pass from it.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Pass;

import org.json.JSONException;
import org.json.JSONObject;

final class PassParser implements Parser<Pass> {

    PassParser() {}

    @Override
    public Pass parse(String respStr) throws JSONException {

        JSONObject json = new JSONObject(respStr);
        return new Pass(json);
    }
}
