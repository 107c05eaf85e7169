/*
 * Holds the display and landing fields of a zone and converts them to and from JSON. The
 * constructor reads each key with a fallback, and toJson writes the same keys back; the
 * packageName field travels under the "AppPackageName" key in both directions.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicZoneInfo implements Serializable {
    public String title;
    public String description;
    public int descriptionColor;
    public String imageUrl;
    public int landingType;
    public String landingUrl;
    public String packageName;
    public String windowTitle;

    public BasicZoneInfo() {

    }

    public BasicZoneInfo(JSONObject jsonObj) {
        title = jsonObj.optString("Title");
        description = jsonObj.optString("Description");
        // Defaults to 0xFF000000, which as a Java int literal is the negative value -16777216.
        descriptionColor = jsonObj.optInt("DescriptionColor",
                0xFF000000);
        imageUrl = jsonObj.optString("ImageUrl");
        // The landing default here is 3, not the Pass.LANDING_APP (1) that BasicPassInfo uses.
        landingType = jsonObj.optInt("LandingType", 3);
        landingUrl = jsonObj.optString("LandingUrl");
        packageName = jsonObj.optString("AppPackageName");
        windowTitle = jsonObj.optString("WindowTitle");
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        PassUtils.putString(json, "Title", title);
        PassUtils.putInt(json, "DescriptionColor", descriptionColor);
        PassUtils.putString(json, "Description", description);
        PassUtils.putString(json, "ImageUrl", imageUrl);
        PassUtils.putInt(json, "LandingType", landingType);
        PassUtils.putString(json, "LandingUrl", landingUrl);
        PassUtils.putString(json, "AppPackageName", packageName);
        PassUtils.putString(json, "WindowTitle", windowTitle);
        return json.toString();
    }
}
