/*
 * Builds an acknowledgement container for a received push container through ContainerFactory and
 * sends it through PacketSender on the service connection. If the send throws XMPPException, the
 * error is logged and the connection is closed with code 10.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logging.Logger;
import com.xiaomi.smack.XMPPException;
import com.xiaomi.xmpush.thrift.XmPushActionContainer;

final class AckMessageJob extends Job {
    final XMPushService service;
    final XmPushActionContainer container;

    AckMessageJob(int jobType, XMPushService service, XmPushActionContainer container) {
        super(jobType);
        this.service = service;
        this.container = container;
    }

    @Override
    public void process() {
        try {
            XmPushActionContainer ack = ContainerFactory.createAckContainer(service, container);
            PacketSender.sendPacket(service, ack);
        } catch (XMPPException e) {
            Logger.log(e);
            // Nothing here retries the ack; the failure only closes the connection.
            service.disconnect(10, e);
        }
    }

    @Override
    public String getDesc() {
        return "send ack message for message.";
    }
}
