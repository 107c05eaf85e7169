/*
 * A type-2 job that defers a disconnect to the job queue. It carries the error code and exception,
 * and hands both to the service's disconnect method when processed.
 */
package com.xiaomi.push.service;

public class DisconnectJob extends Job {
    final XMPushService service;
    public int errorCode;
    public Exception exception;
    
    DisconnectJob(XMPushService service, int code, Exception reason) {
        super(2);
        this.service = service;
        this.errorCode = code;
        this.exception = reason;
    }
    
    @Override
    public void process() {
        service.disconnect(errorCode, exception);
    }

    @Override
    public String getDesc() {
        return "disconnect the connection.";
    }
}
