package com.xiaomi.pass.http;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Data is the JSON array of the pass ids the server changed.
 */
class DeletedIdListParser implements Parser<ArrayList<String>> {

    DeletedIdListParser() {}

    @Override
    public ArrayList<String> parse(String data) throws JSONException {

        ArrayList<String> idList = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        int count = array.length();

        for (int i = 0; i < count; i++) {
            idList.add(array.getString(i));
        }

        return idList;
    }
}
