/*
 * Sends an acknowledgement for a received container, tagged with the name of the package found
 * absent. It follows the same build-then-send path as the plain ack job, adding one extra field to
 * the ack's meta info. Send failures are logged and close the connection with code 10.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logging.Logger;
import com.xiaomi.smack.XMPPException;
import com.xiaomi.xmpush.thrift.XmPushActionContainer;

final class AppAbsentAckJob extends Job {
    final XMPushService service;
    final XmPushActionContainer container;
    final String absentPackage;

    AppAbsentAckJob(int jobType, XMPushService service, XmPushActionContainer container, String absentPackage) {
        super(jobType);
        this.service = service;
        this.container = container;
        this.absentPackage = absentPackage;
    }

    @Override
    public void process() {
        try {
            XmPushActionContainer ack = ContainerFactory.createAckContainer(service, container);
            // The extra is set after the ack is built and before sending, so it travels in the
            // same packet.
            ack.getMetaInfo().putExtra("absent_target_package", this.absentPackage);
            PacketSender.sendPacket(service, ack);
        } catch (XMPPException e) {
            Logger.log(e);
            service.disconnect(10, e);
        }
    }
    
    @Override
    public String getDesc() {
        return "send app absent ack message for message.";
    }
}
