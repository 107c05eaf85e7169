/*
 * Job that closes the service's current connection with code 15 and then clears the field.
 */
package com.xiaomi.push.service;

class DisconnectOnDestroyJob extends Job {
    final XMPushService service;

    DisconnectOnDestroyJob(XMPushService service, int jobType) {
        super(jobType);
        this.service = service;
    }

    @Override
    public void execute() {
        if (service.connection != null) {
            service.connection.disconnect(15, null);
            // Clearing the field means a second run, or any later null check on the service, sees
            // no connection.
            service.connection = null;
        }
    }

    @Override
    public String getDesc() {
        return "disconnect for service destroy.";
    }
}
