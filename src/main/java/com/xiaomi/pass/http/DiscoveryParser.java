/*
 * Reads the response data as one JSON object and builds a Discovery from it, throwing
 * JSONException on malformed JSON.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Discovery;

import org.json.JSONException;
import org.json.JSONObject;

final class DiscoveryParser implements Parser<Discovery> {

    DiscoveryParser() {}

    @Override
    public Discovery parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return new Discovery(resp);
    }
}
