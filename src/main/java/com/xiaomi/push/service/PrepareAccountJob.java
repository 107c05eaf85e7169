/*
 * A job that prepares the push account through MiPushAccountHelper and then, only if the network
 * is connected, asks the service to connect; the caller chooses the job type.
 */
package com.xiaomi.push.service;

import com.xiaomi.channel.commonutils.network.NetworkStatus;

class PrepareAccountJob extends Job {
    final XMPushService service;

    PrepareAccountJob(XMPushService service, int type) {
        super(type);
        this.service = service;
    }

    @Override
    public void execute() {
        MiPushAccountHelper.prepareAccount(this.service);
        if (NetworkStatus.isConnected(this.service)) this.service.connect(true);
    }

    @Override
    public String getDesc() {
        return "prepare the mi push account.";
    }
}
