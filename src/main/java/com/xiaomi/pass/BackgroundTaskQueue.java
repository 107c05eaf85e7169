/*
 * Runs PackageProcessTask work on one background worker thread and can also post tasks to the main
 * thread after a delay. The first enqueue creates and starts the worker, and later tasks are
 * handed to that same thread. ProcessHandler and ProcessRunnable receive this queue, so they can
 * read the shared volatile fields currentTask and destroyed. destroy only sets the destroyed flag.
 */
package com.xiaomi.pass;

import android.os.Handler;
import android.os.Looper;

public class BackgroundTaskQueue {
    private static final int STATE_IDLE = 0;
    private static final int STATE_RUNNING = 1;
    volatile PackageProcessTask currentTask;
    private final boolean daemon;
    volatile boolean destroyed;
    Handler mainHandler;
    private PackageProcessorThread workerThread;

    public BackgroundTaskQueue() {
        this(false);
    }

    public BackgroundTaskQueue(boolean daemon) {
        this.mainHandler = null;
        this.destroyed = false;
        this.mainHandler = new ProcessHandler(this, Looper.getMainLooper());
        this.daemon = daemon;
    }

    /**
     * Synchronized so that concurrent first calls create a single worker thread rather than two.
     */
    public synchronized void enqueue(PackageProcessTask packageProcessTask) {
        if (this.workerThread == null) {
            this.workerThread = new PackageProcessorThread(this);
            // The daemon flag has to be set before start(), because Java rejects setDaemon on a
            // thread that is already running.
            this.workerThread.setDaemon(this.daemon);
            this.workerThread.start();
        }
        this.workerThread.enqueue(packageProcessTask);
    }

    /**
     * Drops only the tasks still waiting; a task that is already running is not affected. Before
     * the first enqueue there is no worker thread, so this does nothing.
     */
    public void clearQueue() {
        if (this.workerThread != null) {
            this.workerThread.queue.clear();
        }
    }

    public PackageProcessTask getCurrentTask() {
        return this.currentTask;
    }

    public void postDelayed(PackageProcessTask packageProcessTask, long delayMillis) {
        this.mainHandler.postDelayed(new ProcessRunnable(this, packageProcessTask), delayMillis);
    }

    public void destroy() {
        this.destroyed = true;
    }
}
