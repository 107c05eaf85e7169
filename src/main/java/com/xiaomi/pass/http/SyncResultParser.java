/*
 * Reads the data as one JSON object and copies each key, with its value as a string, into a new
 * HashMap.
 */
package com.xiaomi.pass.http;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Data is a JSON object of string values, one per synced pass.
 */
final class SyncResultParser implements Parser<Map<String, String>> {

    SyncResultParser() {}

    @Override
    public Map<String, String> parse(String data) throws JSONException {

        Map<String, String> result = new HashMap<>();
        JSONObject json = new JSONObject(data);
        Iterator<String> keys = json.keys();

        while (keys.hasNext()) {
            String key = keys.next();
            // The HashMap keeps no key order, so callers must look values up by key.
            result.put(key, json.getString(key));
        }

        return result;
    }
}
