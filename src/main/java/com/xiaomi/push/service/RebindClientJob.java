/*
 * A job, always of type 4, that rebinds one client channel on the service's current connection by
 * unbinding and then binding it again, updating the client's status before each step.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.logger.Logger;
import com.xiaomi.smack.XMPPException;

class RebindClientJob extends Job {
    final XMPushService service;
    ClientInfo clientInfo = null;

    public RebindClientJob(XMPushService service, ClientInfo clientInfo) {
        super(4);
        this.service = service;
        this.clientInfo = clientInfo;
    }

    @Override
    public void execute() {
        try {
            this.clientInfo.setStatus(PushClientsManager.ClientStatus.unbind, 1, 16, null, null);
            this.service.connection.unbind(this.clientInfo.channelId, this.clientInfo.userId);
            this.clientInfo.setStatus(PushClientsManager.ClientStatus.binding, 1, 16, null, null);
            this.service.connection.bind(this.clientInfo);
        } catch (XMPPException e) {
            // An XMPP failure at either step is logged and ends with the service disconnecting,
            // passing 10 and the exception.
            Logger.logException(e);
            this.service.disconnect(10, e);
        }
    }

    @Override
    public String getDesc() {
        return "rebind the client. " + this.clientInfo.channelId;
    }
}
