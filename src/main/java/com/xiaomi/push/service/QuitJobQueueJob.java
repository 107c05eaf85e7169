/*
 * A type-5 job whose processing calls quit on the service's job queue, the same queue that runs
 * it.
 */
package com.xiaomi.push.service;

class QuitJobQueueJob extends Job {
    final XMPushService service;
    
    public QuitJobQueueJob(XMPushService service) {
        super(5);
        this.service = service;
    }

    @Override
    public void process() {
        service.jobQueue.quit();
    }

    @Override
    public String getDesc() {
        return "ask the job queue to quit";
    }
    
}
