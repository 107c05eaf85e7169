/*
 * Parses the home response into a timestamp and an ordered list of content groups. Each item in
 * Details names a Type and carries a Data array; Banners, Zones and PassTemplates items become
 * BannerGroup, ZoneGroup and PassTemplateGroup objects in the order they appear. Items of any
 * other type, and items whose Data is empty, add nothing.
 */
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

        JSONArray dataArray;
        // Slot 0 holds the TimeStamp, boxed to a Long, and slot 1 holds the List of ContentType
        // groups.
        Object[] result = new Object[2];

        JSONObject resp = new JSONObject(data);
        // TimeStamp and Details are both required, and a missing key throws JSONException before
        // any detail is read.
        long timeStamp = resp.getLong("TimeStamp");
        JSONArray detailArray = resp.getJSONArray("Details");
        List<ContentType> contentGroupList = new ArrayList<>();
        int detailCount = detailArray.length();

        for (int i = 0; i < detailCount; i++) {

            List list;
            JSONObject detail = detailArray.getJSONObject(i);
            // Every detail needs Type and Data, even one whose type is then skipped.
            String type = detail.getString("Type");
            dataArray = detail.getJSONArray("Data");
            int dataCount = dataArray.length();

            // Example: Details
            // [{"Type":"Banners","Data":[]},{"Type":"Zones","Data":[z1,z2]},{"Type":"Other","Data":[x]}]
            // gives one ZoneGroup holding two zones. The Banners item has an empty list and Other
            // matches no branch.
            if (ContentType.bannersType.equals(type)) {

                list = new ArrayList();

                for (int j = 0; j < dataCount; j++) {
                    list.add(new Banner(dataArray.getJSONObject(j)));
                }

                // An empty group is dropped, so a caller never receives a group with no items.
                if (list.size() > 0) {
                    contentGroupList.add(new BannerGroup(list));
                }

            } else if (ContentType.zonesType.equals(type)) {

                list = new ArrayList();

                for (int j = 0; j < dataCount; j++) {
                    list.add(new Zone(dataArray.getJSONObject(j)));
                }

                if (list.size() > 0) {
                    contentGroupList.add(new ZoneGroup(list));
                }

            } else if (ContentType.passTemplatesType.equals(type)) {

                list = new ArrayList();

                for (int j = 0; j < dataCount; j++) {
                    list.add(new PassTemplate(dataArray.getJSONObject(j)));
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
