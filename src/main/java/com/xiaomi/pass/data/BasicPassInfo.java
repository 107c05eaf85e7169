/*
 * Carries the descriptive fields of a pass or pass template and maps each one to a fixed JSON key
 * in both directions. The JSON constructor reads every key leniently, and toJson writes the same
 * keys back through PassUtils helpers, so a key renamed in one method must be renamed in the
 * other. Pass and PassTemplate each hold one of these as their info.
 */
package com.xiaomi.pass.data;

import com.xiaomi.pass.util.PassUtils;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public class BasicPassInfo implements Serializable {

    /**
     * STYLE_STANDARD is the value of style used when the "Style" key is absent, and STYLE_EXTENDED
     * is the other defined value.
     */
    public static final int STYLE_STANDARD = 1;
    public static final int STYLE_EXTENDED = 2;

    public String partner;
    public long partnerId;
    public String planId;
    public String issuer;
    public int passType;
    public int style;
    public String title;
    public String description;
    public String usage;
    /**
     * Private with no accessor here, so it moves only through the "OnTop" key in the constructor
     * and toJson.
     */
    private int stick;
    public String tip;
    public String passCode;
    public long validStartDate;
    public long validEndDate;
    public long validDay;
    public int status;
    public int addCountLimit;
    public int useCountLimit;
    public int usedCount;
    public String lastUseDate;
    public String logoUrl;
    public int backgroundColor;
    public String creativeImageUrl;
    public String appPackageName;
    public int landingType;
    public String landingUrl;
    public String extension;
    public int source;
    public String thumbnailImageUrl;
    public String detailImageUrl;
    public double monetaryValue;

    /**
     * Leaves every field at its Java default: null strings and zero numbers.
     */
    public BasicPassInfo() {

    }

    /**
     * All reads use opt methods, so a missing key never throws: strings become empty and numbers
     * become 0 unless a default is given. With org.json a value of the wrong type also falls back,
     * so "PartnerId": "abc" gives 0, while "PartnerId": "42" is coerced to 42.
     */
    public BasicPassInfo(JSONObject jsonObj) {
        partner = jsonObj.optString("Partner");
        partnerId = jsonObj.optLong("PartnerId");
        planId = jsonObj.optString("PlanId");
        issuer = jsonObj.optString("Issuer");
        passType = jsonObj.optInt("PassType");
        // A pass without "Style" is treated as STYLE_STANDARD (1), not 0.
        style = jsonObj.optInt("Style", BasicPassInfo.STYLE_STANDARD);
        title = jsonObj.optString("Title");
        description = jsonObj.optString("Description");
        usage = jsonObj.optString("Usage");
        stick = jsonObj.optInt("OnTop", 0);
        tip = jsonObj.optString("Tip");
        passCode = jsonObj.optString("Passcode");
        validStartDate = jsonObj.optLong("ValidStartDate");
        validEndDate = jsonObj.optLong("ValidEndDate");
        validDay = jsonObj.optLong("ValidDay");
        status = jsonObj.optInt("Status");
        addCountLimit = jsonObj.optInt("AddCountLimit");
        useCountLimit = jsonObj.optInt("UseCountLimit");
        usedCount = jsonObj.optInt("UsedCount");
        lastUseDate = jsonObj.optString("LastUseDate");
        logoUrl = jsonObj.optString("LogoUrl");
        backgroundColor = jsonObj.optInt("BackgroundColor");
        creativeImageUrl = jsonObj.optString("CreativeImageUrl");
        appPackageName = jsonObj.optString("AppPackageName");
        // Defaults to Pass.LANDING_APP (1), so the zero value LANDING_NONE must be sent explicitly
        // to be kept.
        landingType = jsonObj.optInt("LandingType", Pass.LANDING_APP);
        landingUrl = jsonObj.optString("LandingUrl");
        extension = jsonObj.optString("Extension");
        // Source defaults to 1 and MonetaryValue to 0.0 when absent.
        source = jsonObj.optInt("Source", 1);
        thumbnailImageUrl = jsonObj.optString("ThumbnailImageUrl");
        detailImageUrl = jsonObj.optString("DetailImageUrl");
        monetaryValue = jsonObj.optDouble("MonetaryValue", 0);
    }

    /**
     * Writes the keys the constructor reads, including the renamed ones, "OnTop" for stick and
     * "Passcode" for passCode, and returns the object as a string.
     */
    public String toJson() throws JSONException {
        JSONObject json = new JSONObject();
        PassUtils.putString(json, "Partner", partner);
        PassUtils.putLong(json, "PartnerId", partnerId);
        PassUtils.putString(json, "PlanId", planId);
        PassUtils.putString(json, "Issuer", issuer);
        PassUtils.putInt(json, "PassType", passType);
        PassUtils.putInt(json, "Style", style);
        PassUtils.putString(json, "Title", title);
        PassUtils.putString(json, "Description", description);
        PassUtils.putString(json, "Usage", usage);
        PassUtils.putInt(json, "OnTop", stick);
        PassUtils.putString(json, "Tip", tip);
        PassUtils.putString(json, "Passcode", passCode);
        PassUtils.putLong(json, "ValidStartDate", validStartDate);
        PassUtils.putLong(json, "ValidEndDate", validEndDate);
        PassUtils.putLong(json, "ValidDay", validDay);
        PassUtils.putInt(json, "Status", status);
        PassUtils.putInt(json, "AddCountLimit", addCountLimit);
        PassUtils.putInt(json, "UseCountLimit", useCountLimit);
        PassUtils.putInt(json, "UsedCount", usedCount);
        PassUtils.putString(json, "LastUseDate", lastUseDate);
        PassUtils.putString(json, "LogoUrl", logoUrl);
        PassUtils.putInt(json, "BackgroundColor", backgroundColor);
        PassUtils.putString(json, "CreativeImageUrl", creativeImageUrl);
        PassUtils.putString(json, "AppPackageName", appPackageName);
        PassUtils.putInt(json, "LandingType", landingType);
        PassUtils.putString(json, "LandingUrl", landingUrl);
        PassUtils.putString(json, "Extension", extension);
        PassUtils.putInt(json, "Source", source);
        PassUtils.putString(json, "ThumbnailImageUrl", thumbnailImageUrl);
        PassUtils.putString(json, "DetailImageUrl", detailImageUrl);
        PassUtils.putDouble(json, "MonetaryValue", monetaryValue);
        return json.toString();
    }
}
