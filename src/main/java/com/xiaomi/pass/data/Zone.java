/*
 * Pairs an optional zone id with a BasicZoneInfo, which is nested under its own key in JSON.
 * toString returns the JSON text and falls back to the default object text when conversion fails.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Zone implements Serializable {

    public String zoneId;
    private BasicZoneInfo info;

    public Zone() {
        // The no-argument constructor creates an empty info object so that getInfo is not null,
        // but zoneId stays null.
        info = new BasicZoneInfo();
    }

    public Zone(BasicZoneInfo info) {
        this.info = info;
    }

    public BasicZoneInfo getInfo() {
        return info;
    }

    public void setInfo(BasicZoneInfo info) {
        this.info = info;
    }

    /**
     * ZoneId is optional and defaults to an empty string. BasicZoneInfo is required, and
     * getJSONObject throws when it is missing or is not an object.
     */
    public Zone(JSONObject object) throws JSONException {

        zoneId = object.optString("ZoneId");
        info = new BasicZoneInfo(object.getJSONObject("BasicZoneInfo"));
    }

    public String toJson() throws JSONException {

        JSONObject object = new JSONObject();
        PassUtils.putString(object, "ZoneId", zoneId);
        // The info JSON string is parsed back into an object so that it nests as an object and not
        // as a quoted string. The info field must not be null here.
        object.put("BasicZoneInfo", new JSONObject(this.info.toJson()));
        return object.toString();
    }

    @Override
    public String toString() {

        String result;

        // On a JSONException the error is logged and the method returns Object's default text, so
        // toString does not throw for that case.
        try {
            result = toJson();
        } catch (JSONException e) {
            PassLog.logException(e);
            result = super.toString();
        }

        return result;
    }
}
