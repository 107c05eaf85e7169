/*
 * Reads the data as a JSON array and builds one Pass per element, in array order. An empty array
 * gives an empty list.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Pass;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

class ValidPassListParser implements Parser<ArrayList<Pass>> {

    ValidPassListParser() {}

    @Override
    public ArrayList<Pass> parse(String data) throws JSONException {

        ArrayList<Pass> passList = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        int count = array.length();

        for (int i = 0; i < count; i++) {
            // getJSONObject throws JSONException for an element that is not an object, which
            // aborts the whole list.
            passList.add(new Pass(array.getJSONObject(i)));
        }

        return passList;
    }
}
