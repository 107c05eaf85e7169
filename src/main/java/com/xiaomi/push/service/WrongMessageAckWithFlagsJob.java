/*
 * Acknowledges a wrong message using a flagged ack container. The three booleans pass unchanged to
 * ContainerFactory.createFlaggedAckContainer, which alone gives them meaning, with the service
 * passed as an Android Context. The result is then sent; send failures are logged and close the
 * connection with code 10.
 */
package com.xiaomi.push.service;

import android.content.Context;

import com.xiaomi.channel.commonutils.logging.Logger;
import com.xiaomi.smack.XMPPException;
import com.xiaomi.xmpush.thrift.XmPushActionContainer;

final class WrongMessageAckWithFlagsJob extends Job {
    final XMPushService service;
    final XmPushActionContainer container;
    final boolean flagOne;
    final boolean flagTwo;
    final boolean flagThree;

    WrongMessageAckWithFlagsJob(int jobType, XMPushService service, XmPushActionContainer container,
            boolean flagOne, boolean flagTwo, boolean flagThree) {
        super(jobType);
        this.service = service;
        this.container = container;
        this.flagOne = flagOne;
        this.flagTwo = flagTwo;
        this.flagThree = flagThree;
    }

    @Override
    public void process() {
        try {
            XmPushActionContainer ack = ContainerFactory.createFlaggedAckContainer((Context) service, container, flagOne, flagTwo, flagThree);
            PacketSender.sendPacket(service, ack);
        } catch (XMPPException e) {
            Logger.log(e);
            service.disconnect(10, e);
        }
    }

    @Override
    public String getDesc() {
        // Same description as the unflagged wrong-message ack job, so getDesc cannot tell the two
        // apart.
        return "send wrong message ack for message.";
    }
}
