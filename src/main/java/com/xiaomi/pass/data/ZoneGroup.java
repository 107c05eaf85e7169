/*
 * A ContentType group for the Zone list parsed from one Zones entry.
 */
package com.xiaomi.pass.data;

import java.util.List;

public class ZoneGroup implements ContentType {

    private List<Zone> zoneList;

    public ZoneGroup() {}

    public ZoneGroup(List<Zone> zoneList) {
        // Stores the caller's list directly and makes no copy.
        this.zoneList = zoneList;
    }

    public List<Zone> getZoneList() {
        return zoneList;
    }

    public void setZoneList(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }
}
