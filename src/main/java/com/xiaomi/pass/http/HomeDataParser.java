package com.xiaomi.pass.http;

import com.xiaomi.pass.data.Banner;
import com.xiaomi.pass.data.BannerGroup;
import com.xiaomi.pass.data.ContentType;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.data.PassTemplateGroup;
import com.xiaomi.pass.data.Zone;
import com.xiaomi.pass.data.ZoneGroup;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class HomeDataParser implements Parser<Object[]> {

    HomeDataParser() {}

    @Override
    public Object[] parse(String data) throws JSONException {

        JSONArray bannerArray;
        Object[] result = new Object[2];

        JSONObject resp = new JSONObject(data);
        long timeStamp = resp.getLong("TimeStamp");
        JSONArray detailArray = resp.getJSONArray("Details");
        List<ContentType> contentGroupList = new ArrayList<>();
        int detailCount = detailArray.length();

        for (int i = 0; i < detailCount; i++) {

            List list;
            JSONObject obj = detailArray.getJSONObject(i);
            String type = obj.getString("Type");
            // Every detail must carry a "Data" array, even one with an unknown type, or the whole
            // parse throws.
            bannerArray = obj.getJSONArray("Data");
            int dataCount = bannerArray.length();

            // A detail whose Type matches none of the three tags is skipped without error.
            if (ContentType.bannersType.equals(type)) {

                list = new ArrayList();

                for (int i2 = 0; i2 < dataCount; i2++) {
                    list.add(new Banner(bannerArray.getJSONObject(i2)));
                }

                // Empty groups are dropped, so callers never get a group with an empty list. For
                // example, three details where one has Data [] give two groups.
                if (list.size() > 0) {
                    contentGroupList.add(new BannerGroup(list));
                }

            } else if (ContentType.zonesType.equals(type)) {

                list = new ArrayList();

                for (int i2 = 0; i2 < dataCount; i2++) {
                    list.add(new Zone(bannerArray.getJSONObject(i2)));
                }

                if (list.size() > 0) {
                    contentGroupList.add(new ZoneGroup(list));
                }

            } else if (ContentType.passTemplatesType.equals(type)) {

                list = new ArrayList();

                for (int i2 = 0; i2 < dataCount; i2++) {
                    list.add(new PassTemplate(bannerArray.getJSONObject(i2)));
                }

                if (list.size() > 0) {
                    contentGroupList.add(new PassTemplateGroup(list));
                }
            }
        }

        result[0] = timeStamp;
        result[1] = contentGroupList;

        return result;
    }
}
