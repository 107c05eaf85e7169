package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Banner2;

import org.json.JSONException;
import org.json.JSONObject;

final class BannerParser implements Parser<Banner2> {

    BannerParser() {}

    @Override
    public Banner2 parse(String data) throws JSONException {

        JSONObject resp = new JSONObject(data);
        return new Banner2(resp);
    }
}
