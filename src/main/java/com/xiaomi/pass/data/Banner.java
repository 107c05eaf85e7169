/*
 * Holds a banner's id and its info object, and converts them to and from JSON with the info nested
 * under "BasicBannerInfo". toString returns that JSON, or the default Object string after handing
 * a JSONException to PassLog.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Banner implements Serializable {
    private Ad info;
    public String bannerId;

    public Ad getInfo() {
        return info;
    }

    public void setInfo(Ad info) {
        this.info = info;
    }

    public Banner() {
        info = new Ad();
    }

    public Banner(Ad info) {
        this.info = info;
    }

    public Banner(JSONObject json) throws JSONException {
        bannerId = json.optString("BannerId");
        // getJSONObject makes "BasicBannerInfo" mandatory, so a missing or non-object value throws
        // JSONException, while a missing "BannerId" just yields an empty string.
        info = new Ad(json.getJSONObject("BasicBannerInfo"));
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        PassUtils.putString(json, "BannerId", bannerId);
        // The info string is parsed back into a JSONObject so the key holds a nested object, which
        // is the form the JSON constructor reads.
        json.put("BasicBannerInfo", new JSONObject(info.toJson()));
        return json.toString();
    }

    @Override
    public String toString() {
        try {
            return toJson();
        } catch (JSONException e) {
            PassLog.logException(e);
        }
        return super.toString();
    }
}
