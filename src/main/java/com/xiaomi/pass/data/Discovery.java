/*
 * Holds one discovery entry, which is a title, an id, a landing URL and a red-point flag, read
 * from a JSON object and written back under the same keys.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.util.PassUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class Discovery {

    public String title;
    public String discoveryId;
    public String landingUrl;
    public boolean showRedPoint;


    public Discovery() {}

    /**
     * Title, DiscoveryId and LandingUrl are required, and getString throws JSONException when any
     * of them is missing. Only ShowRedPoint falls back, to false.
     */
    public Discovery(JSONObject object) throws JSONException {

        title = object.getString("Title");
        discoveryId = object.getString("DiscoveryId");
        landingUrl = object.getString("LandingUrl");
        showRedPoint = object.optBoolean("ShowRedPoint", false);
    }

    public String toJson() throws JSONException {

        JSONObject object = new JSONObject();
        PassUtils.putString(object, "Title", title);
        PassUtils.putString(object, "DiscoveryId", discoveryId);
        PassUtils.putString(object, "LandingUrl", landingUrl);
        PassUtils.putBoolean(object, "ShowRedPoint", showRedPoint);
        return object.toString();
    }
}
