/*
 * Holds one advertisement's image URL, landing type, landing URL, app package name and window
 * title. It can be built from a JSON object and written back to a JSON string, and the writer uses
 * the same keys that the reader looks up.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Ad implements Serializable {

    public String imageUrl;
    public int landingType;
    public String landingUrl;
    public String packageName;
    public String windowTitle;

    public Ad() {}

    /**
     * Every key is optional: missing strings become empty, and a missing or non-numeric
     * LandingType becomes 2. Unlike Discovery, this constructor does not throw JSONException.
     */
    public Ad(JSONObject object) {

        imageUrl = object.optString("ImageUrl");
        landingType = object.optInt("LandingType", 2);
        landingUrl = object.optString("LandingUrl");
        packageName = object.optString("AppPackageName");
        windowTitle = object.optString("WindowTitle");
    }

    /**
     * Fills a fresh JSONObject through the PassUtils helpers and returns its text. A JSONException
     * from that work passes straight to the caller.
     */
    public String toJson() throws JSONException {

        JSONObject object = new JSONObject();
        PassUtils.putString(object, "ImageUrl", imageUrl);
        PassUtils.putInt(object, "LandingType", landingType);
        PassUtils.putString(object, "LandingUrl", landingUrl);
        PassUtils.putString(object, "AppPackageName", packageName);
        PassUtils.putString(object, "WindowTitle", windowTitle);
        return object.toString();
    }
}
