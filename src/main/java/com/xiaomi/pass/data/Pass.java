/*
 * Represents an issued pass: its own identifiers, style, code, validity range and status, plus a
 * BasicPassInfo held as info. The JSON constructor requires a "BasicPassInfo" object and reads the
 * remaining keys leniently. toJson writes the same keys, and toString returns that JSON or the
 * default Object string when a JSONException occurs. Through PassInterface it shares info and
 * template-id access with PassTemplate.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class Pass implements PassInterface, Serializable {
    /**
     * Distinct single bits (1, 2, 4), so status values can be combined and tested with bitwise
     * masks.
     */
    public static final int STATUS_AVAILABLE = 0x1;
    public static final int STATUS_USED = 0x2;
    public static final int STATUS_EXPIRED = 0x4;

    public static final int PASS_STYLE_DEFAULT = 1;
    public static final int PASS_STYLE_STRIP = 2;
    public static final int PASS_STYLE_COUPON = 3;
    public static final int PASS_STYLE_TICKET = 4;
    public static final int PASS_STYLE_BOARDING = 5;
    public static final int PASS_STYLE_STORE_CARD = 6;
    public static final int PASS_STYLE_GENERIC = 7;
    public static final int PASS_STYLE_VIDEO = 8;

    /**
     * Values for PassTemplate.assignMethod, where ASSIGN_DIRECT is the default when "AssignMethod"
     * is absent.
     */
    public static final int ASSIGN_DIRECT = 1;
    public static final int ASSIGN_H5 = 2;
    public static final int ASSIGN_SHARE = 3;

    /**
     * LANDING_APP is the default for BasicPassInfo.landingType.
     */
    public static final int LANDING_NONE = 0;
    public static final int LANDING_APP = 1;

    public String passId;
    public String externalPassId;
    public String passTemplateId;
    public String externalPassTemplateId;
    public int passStyle;
    /**
     * These five fields share names and JSON keys ("OnTop", "Passcode", "ValidStartDate",
     * "ValidEndDate", "Status") with BasicPassInfo but are read from the outer object, so the two
     * copies are set independently.
     */
    public int stick;
    public String passCode;
    public long validStartDate;
    public long validEndDate;
    public int status;

    private BasicPassInfo info;

    @Override
    public BasicPassInfo getInfo() {
        return info;
    }

    @Override
    public void setInfo(BasicPassInfo info) {
        this.info = info;
    }

    public Pass() {
        info = new BasicPassInfo();
    }

    /**
     * Stores the given info as is; passing null leaves info null, and toJson then throws
     * NullPointerException.
     */
    public Pass(BasicPassInfo info) {
        this.info = info;
    }

    public Pass(JSONObject jsonObj) throws JSONException {
        // getJSONObject makes "BasicPassInfo" mandatory and throws JSONException when it is
        // missing or not an object; every other key is optional.
        info = new BasicPassInfo(jsonObj.getJSONObject("BasicPassInfo"));
        passId = jsonObj.optString("PassId");
        externalPassId = jsonObj.optString("ExternalPassId");
        passTemplateId = jsonObj.optString("PassTemplateId");
        externalPassTemplateId = jsonObj.optString("ExternalPassTemplateId");
        passStyle = jsonObj.optInt("PassStyle", PASS_STYLE_DEFAULT);
        stick = jsonObj.optInt("OnTop", 0);
        passCode = jsonObj.optString("Passcode");
        validStartDate = jsonObj.optLong("ValidStartDate");
        validEndDate = jsonObj.optLong("ValidEndDate");
        status = jsonObj.optInt("Status");
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("BasicPassInfo", info.toJson());
        PassUtils.putString(json, "PassId", passId);
        PassUtils.putString(json, "ExternalPassId", externalPassId);
        PassUtils.putString(json, "PassTemplateId", passTemplateId);
        PassUtils.putString(json, "ExternalPassTemplateId", externalPassTemplateId);
        PassUtils.putInt(json, "PassStyle", passStyle);
        PassUtils.putInt(json, "OnTop", stick);
        PassUtils.putString(json, "Passcode", passCode);
        PassUtils.putLong(json, "ValidStartDate", validStartDate);
        PassUtils.putLong(json, "ValidEndDate", validEndDate);
        PassUtils.putInt(json, "Status", status);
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

    @Override
    public String getPassTemplateId() {
        return passTemplateId;
    }
}
