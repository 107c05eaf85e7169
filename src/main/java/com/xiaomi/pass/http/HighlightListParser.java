/*
 * Parses a JSON array text into a list of Highlight objects that keeps the array's order.
 */
package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Highlight;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

final class HighlightListParser implements Parser<ArrayList<Highlight>> {

    HighlightListParser() {}

    @Override
    public ArrayList<Highlight> parse(String data) throws JSONException {

        ArrayList<Highlight> highlightList = new ArrayList<>();
        JSONArray array = new JSONArray(data);
        int count = array.length();

        for (int i = 0; i < count; i++) {
            // getJSONObject throws when an element is not an object, so one bad element fails the
            // whole parse and no partial list is returned.
            highlightList.add(new Highlight(array.getJSONObject(i)));
        }

        return highlightList;
    }
}
