/*
 * Worker thread that runs queued PackageProcessTask objects one at a time, in order. For each task
 * it posts a message with what 0 to the host's main handler, runs execute on this thread, then
 * posts what 1. ProcessHandler turns these two codes into preProcess and postProcess. Because the
 * first message is only posted, preProcess can still be waiting when execute starts.
 */
package com.xiaomi.pass;

import android.os.Message;

import com.xiaomi.pass.log.PassLog;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

class PackageProcessorThread extends Thread {
	private static final String THREAD_NAME = "PackageProcessor";
	/**
	 * Unbounded, so enqueue never blocks.
	 */
	final LinkedBlockingQueue<PackageProcessTask> queue = new LinkedBlockingQueue();
	final BackgroundTaskQueue host;

	public PackageProcessorThread(BackgroundTaskQueue taskQueue) {
		super(THREAD_NAME);
		this.host = taskQueue;
	}

	public void enqueue(PackageProcessTask task) {
		this.queue.add(task);
	}

	public void run() {
		while (true) {
			// Checked once per loop, so a running task finishes first, and tasks still queued are
			// left unrun.
			if (this.host.destroyed)
				return;
			try {
				// Polls with a one-second timeout, so destroyed is rechecked about once a second
				// instead of blocking forever.
				this.host.currentTask = this.queue.poll(1L, TimeUnit.SECONDS);
				if (this.host.currentTask != null) {
					Message preMessage = this.host.mainHandler.obtainMessage(0,
							this.host.currentTask);
					this.host.mainHandler.sendMessage(preMessage);
					// Only InterruptedException is caught, so an exception thrown by execute ends
					// this thread.
					this.host.currentTask.execute();
					Message postMessage = this.host.mainHandler.obtainMessage(1,
							this.host.currentTask);
					this.host.mainHandler.sendMessage(postMessage);
				}
			} catch (InterruptedException e) {
				PassLog.printException(e);
			}
		}
	}
}
