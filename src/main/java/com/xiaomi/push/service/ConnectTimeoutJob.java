/*
 * Job that aborts a connection attempt still in progress, passing disconnect code 18; if the
 * service is no longer connecting when it runs, it does nothing.
 */
package com.xiaomi.push.service;

class ConnectTimeoutJob extends Job {
    final XMPushService service;

    ConnectTimeoutJob(XMPushService service, int jobType) {
        super(jobType);
        this.service = service;
    }

    @Override
    public void execute() {
        if (service.isConnecting()) {
            service.disconnect(18, null);
        }
    }

    @Override
    public String getDesc() {
        return "disconnect because of connecting timeout";
    }
}
