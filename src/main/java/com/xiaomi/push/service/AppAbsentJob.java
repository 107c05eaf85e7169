/*
 * Tells the server an app is absent by building a new app-absent container from only the received
 * container's package name and app id, rather than acknowledging the container itself. Send
 * failures are logged and close the connection with code 10.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logging.Logger;
import com.xiaomi.smack.XMPPException;
import com.xiaomi.xmpush.thrift.XmPushActionContainer;

final class AppAbsentJob extends Job {
    final XMPushService service;
    final XmPushActionContainer container;

    AppAbsentJob(int jobType, XMPushService service, XmPushActionContainer container) {
        super(jobType);
        this.service = service;
        this.container = container;
    }

    @Override
    public void process() {
        try {
            XmPushActionContainer ack = PacketSender.createAppAbsentContainer(container.getPackageName(), container.getAppId());
            PacketSender.sendPacket(service, ack);
        } catch (XMPPException e) {
            Logger.log(e);
            service.disconnect(10, e);
        }
    }
    
    @Override
    public String getDesc() {
        return "send app absent message.";
    }
}
