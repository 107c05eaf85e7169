/*
 * Acknowledges a message judged wrong. It builds the normal ack container for the received
 * container, adds the error type and reason under the "error" and "reason" meta-info keys, and
 * sends it. A failed send is logged and closes the connection with code 10.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logging.Logger;
import com.xiaomi.smack.XMPPException;
import com.xiaomi.xmpush.thrift.XmPushActionContainer;

final class WrongMessageAckJob extends Job {
    final XMPushService service;
    final XmPushActionContainer container;
    final String errorType;
    final String reason;

    WrongMessageAckJob(int jobType, XMPushService service, XmPushActionContainer container, String errorType,
            String reason) {
        super(jobType);
        this.service = service;
        this.container = container;
        this.errorType = errorType;
        this.reason = reason;
    }

    @Override
    public void process() {
        try {
            XmPushActionContainer ack = ContainerFactory.createAckContainer(service, container);
            // Both extras are set on the built ack before sending, so they travel with it.
            ack.metaInfo.putExtra("error", this.errorType);
            ack.metaInfo.putExtra("reason", this.reason);
            PacketSender.sendPacket(service, ack);
        } catch (XMPPException e) {
            Logger.log(e);
            service.disconnect(10, e);
        }
    }

    @Override
    public String getDesc() {
        return "send wrong message ack for message.";
    }
}
