/*
 * A type-8 job that carries one incoming packet and, when processed, hands it to the service's
 * packet dispatcher, so dispatch happens in job-queue order.
 */
package com.xiaomi.push.service;

import com.xiaomi.smack.packet.Packet;

class ReceiveMessageJob extends Job {
    final XMPushService service;
    private Packet packet = null;

    public ReceiveMessageJob(XMPushService service, Packet packet) {
        super(8);
        this.service = service;
        this.packet = packet;
    }

    @Override
    public void process() {
        service.packetDispatcher.dispatch(packet);
    }

    @Override
    public String getDesc() {
        return "receive a message.";
    }
}
