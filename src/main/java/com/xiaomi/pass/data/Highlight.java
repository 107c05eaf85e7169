/*
 * Holds a title, a description and an image URL that are read from a JSON object and written back
 * under the same keys.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.util.PassUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Highlight {

    public String title;
    public String description;
    public String imageUrl;


    public Highlight() {}

    /**
     * Never throws: optString gives an empty string for a missing key, so a Highlight built from
     * {} has all three fields empty.
     */
    public Highlight(JSONObject object) {

        title = object.optString("Title");
        description = object.optString("Description");
        imageUrl = object.optString("ImageUrl");
    }

    public String toJson() throws JSONException {

        JSONObject object = new JSONObject();
        PassUtils.putString(object, "Title", title);
        PassUtils.putString(object, "Description", description);
        PassUtils.putString(object, "ImageUrl", imageUrl);
        return object.toString();
    }
}
