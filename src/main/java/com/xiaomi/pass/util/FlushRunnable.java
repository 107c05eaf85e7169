/*
 * Timer callback posted by EventTracker; each run triggers one flush of its owner.
 */
package com.xiaomi.pass.util;

class FlushRunnable implements Runnable {
    final EventTracker owner;

    FlushRunnable(final EventTracker owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        owner.onFlushTimer();
    }
}
