/*
 * Runnable that passes its task to the BackgroundTaskQueue's enqueue, so the enqueue happens on
 * whatever thread runs it.
 */
package com.xiaomi.pass;

class ProcessRunnable implements Runnable {
    final BackgroundTaskQueue processor;
    final PackageProcessTask task;

    ProcessRunnable(BackgroundTaskQueue processor, PackageProcessTask task) {
        this.processor = processor;
        this.task = task;
    }

    @Override
    public void run() {
        processor.enqueue(task);
    }
}
