/*
 * Worker thread that runs scheduled jobs from a time-ordered JobQueue, sleeping on its own monitor
 * until the earliest job is due. Callers add jobs through enqueue and stop the thread through
 * cancel, both of which notify the monitor to wake it. Each job runs outside the lock, and any
 * throwable from a job cancels the thread and ends it.
 */
package com.xiaomi.push.service;

import android.os.SystemClock;

final class JobWorkerThread extends Thread {
    private static final int MAX_WAIT_MILLIS = 500;
    private static final int WAIT_STEP_MILLIS = 50;
    /**
     * Read and written under the thread's monitor; once true, run returns on its next check.
     */
    boolean cancelled;
    /**
     * Ends the thread only after the queue drains; pending jobs still run.
     */
    boolean finished;
    /**
     * Volatile so isBlocked, called from other threads, sees the current job's start time and
     * running state.
     */
    private volatile boolean executing = false;
    private volatile long runStartTime = 0;
    JobQueue queue = new JobQueue();
    /**
     * Current cap on one wait for a future job; it grows per wait and resets to 50 after a job
     * runs.
     */
    private long waitMillis = WAIT_STEP_MILLIS;

    JobWorkerThread(String name, boolean daemon) {
        setName(name);
        setDaemon(daemon);
        // The thread starts from the constructor, so it is running once construction returns.
        start();
    }

    @Override
    public void run() {
        while (true) {
            ScheduledJob scheduledJob;
            long timeNow;
            long waitTime;
            synchronized (this) {
                // Checked before the queue, so cancel stops the thread even with jobs pending.
                if (cancelled) {
                    return;
                }
                if (queue.isEmpty()) {
                    if (finished) {
                        return;
                    }
                    try {
                        // The loop re-checks state after every wake, so interrupts and spurious
                        // wakeups are harmless.
                        wait();
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                timeNow = TimeUtils.currentTime();
                scheduledJob = queue.getMin();
                synchronized (scheduledJob.lock) {
                    if (scheduledJob.cancelled) {
                        // A cancelled head is dropped without running, and the loop checks the new
                        // head.
                        queue.delete(0);
                        continue;
                    }
                    waitTime = scheduledJob.when - timeNow;
                }
                // Example: a job due in 2 s gets waits of 50, 100, 150 and so on up to 500 ms,
                // re-checking the head each time, so an earlier job enqueued meanwhile is seen
                // within one step.
                if (waitTime > 0) {
                    // wait in growing steps, capped at 500 ms
                    if (waitTime > waitMillis) {
                        waitTime = waitMillis;
                    }
                    waitMillis += WAIT_STEP_MILLIS;
                    if (waitMillis > MAX_WAIT_MILLIS) {
                        waitMillis = MAX_WAIT_MILLIS;
                    }
                    try {
                        wait(waitTime);
                    } catch (InterruptedException ignored) {
                    }
                    continue;
                }
                waitMillis = WAIT_STEP_MILLIS;
                synchronized (scheduledJob.lock) {
                    int index = 0;
                    // Index 0 is assumed unless the head's time no longer matches, in which case
                    // the job is looked up.
                    if (queue.getMin().when != scheduledJob.when) {
                        index = queue.indexOf(scheduledJob);
                    }
                    if (scheduledJob.cancelled) {
                        queue.delete(queue.indexOf(scheduledJob));
                        continue;
                    }
                    // The due time is recorded before when is zeroed and the job leaves the queue.
                    scheduledJob.setScheduledTime(scheduledJob.when);
                    queue.delete(index);
                    scheduledJob.when = 0;
                }
            }

            // The task runs outside the monitor, so enqueue and cancel callers are not blocked by
            // a long job.
            try {
                runStartTime = SystemClock.uptimeMillis();
                executing = true;
                scheduledJob.task.run();
                executing = false;
            } catch (Throwable e) {
                synchronized (this) {
                    // Any exception marks the thread cancelled before rethrowing, so no queued job
                    // runs after a failing one.
                    cancelled = true;
                }
                throw e;
            }
        }
    }

    /**
     * notify requires the caller to hold this thread's monitor; otherwise it throws
     * IllegalMonitorStateException.
     */
    final void enqueue(ScheduledJob job) {
        queue.add(job);
        notify();
    }

    public synchronized void cancel() {
        cancelled = true;
        queue.reset();
        notify();
    }

    public int purge() {
        int count = 0;
        if (!queue.isEmpty()) {
            // The counter is reset first so the result counts only jobs dropped by this purge.
            queue.deletedCount = 0;
            queue.deleteIfCancelled();
            count = queue.deletedCount;
        }
        return count;
    }

    public boolean isBlocked() {
        // A job counts as blocked once it has been running for more than 600000 ms, which is ten
        // minutes.
        return executing && SystemClock.uptimeMillis() - runStartTime > 600000;
    }
}
