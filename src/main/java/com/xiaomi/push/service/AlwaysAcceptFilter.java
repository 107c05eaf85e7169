/*
 * Packet filter whose accept method returns true for every packet, null included, so nothing it
 * screens is ever rejected.
 */
package com.xiaomi.push.service;

import com.xiaomi.smack.filter.PacketFilter;
import com.xiaomi.smack.packet.Packet;

class AlwaysAcceptFilter implements PacketFilter {
    final XMPushService service;

    AlwaysAcceptFilter(XMPushService service) {
        this.service = service;
    }

    @Override
    public boolean accept(Packet packet) {
        return true;
    }
}
