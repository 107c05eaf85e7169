/*
 * Handles work that a thread pool rejects by logging it and resubmitting the task to a second
 * executor fixed at construction, so overflow runs there instead of being dropped.
 */
package com.xiaomi.pass;

import com.xiaomi.pass.log.PassLog;

import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;

class BackupPoolRejectionHandler implements RejectedExecutionHandler {
    final PassApplicationDelegate application;
    final ThreadPoolExecutor executor;

    BackupPoolRejectionHandler(PassApplicationDelegate application, ThreadPoolExecutor executor) {
        this.application = application;
        this.executor = executor;
    }

    /**
     * Uses the stored backup executor, not the rejecting one passed in as a parameter.
     */
    public void rejectedExecution(Runnable task, ThreadPoolExecutor executor) {
        PassLog.v("Thread pool executor: reject work, put into backup pool");
        this.executor.execute(task);
    }
}
