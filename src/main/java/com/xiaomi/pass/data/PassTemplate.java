/*
 * Describes a pass template: its identifiers, template style, assignment method with its H5
 * values, and a BasicPassInfo held as info. The JSON constructor reads the template keys leniently
 * and then requires a nested "BasicPassInfo" object. toJson writes the same keys and nests info as
 * an object. toString returns that JSON, or the default Object string after handing a
 * JSONException to PassLog.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class PassTemplate implements PassInterface, Serializable {
    /**
     * Template styles, with TEMPLATE_STYLE_ONE used when "PassTemplateStyle" is absent.
     */
    public static final int TEMPLATE_STYLE_ONE = 1;
    public static final int TEMPLATE_STYLE_TWO = 2;
    public String passTemplateId;
    public String externalPassTemplateId;
    public int passTemplateStyle;
    public int assignMethod;
    public String h5AssignUrl;
    public String h5AssignParam;

    private BasicPassInfo info;

    @Override
    public BasicPassInfo getInfo() {
        return info;
    }

    @Override
    public void setInfo(BasicPassInfo info) {
        this.info = info;
    }

    public PassTemplate() {
        info = new BasicPassInfo();
    }

    /**
     * Takes the given info as is, while the no-argument constructor starts with an empty
     * BasicPassInfo so toJson has something to serialize.
     */
    public PassTemplate(BasicPassInfo info) {
        this.info = info;
    }

    public PassTemplate(JSONObject json) throws JSONException {
        passTemplateId = json.optString("PassTemplateId");
        externalPassTemplateId = json.optString("ExternalPassTemplateId");
        passTemplateStyle = json.optInt("PassTemplateStyle",
                TEMPLATE_STYLE_ONE);
        // Defaults to Pass.ASSIGN_DIRECT (1) when "AssignMethod" is absent.
        assignMethod = json.optInt("AssignMethod", Pass.ASSIGN_DIRECT);
        h5AssignUrl = json.optString("H5AssignUrl");
        h5AssignParam = json.optString("H5AssignParam");
        // Throws JSONException when "BasicPassInfo" is missing or not an object, so construction
        // fails even though the earlier keys were optional.
        info = new BasicPassInfo(json.getJSONObject("BasicPassInfo"));
    }

    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        PassUtils.putString(json, "PassTemplateId", passTemplateId);
        PassUtils.putString(json, "ExternalPassTemplateId", externalPassTemplateId);
        PassUtils.putInt(json, "PassTemplateStyle", passTemplateStyle);
        PassUtils.putInt(json, "AssignMethod", assignMethod);
        PassUtils.putString(json, "H5AssignUrl", h5AssignUrl);
        PassUtils.putString(json, "H5AssignParam", h5AssignParam);
        // Throws NullPointerException if info was set to null. Info is stored as a nested object,
        // as the JSON constructor reads it.
        json.put("BasicPassInfo", new JSONObject(info.toJson()));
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
