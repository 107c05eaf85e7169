package com.xiaomi.pass;

class ViewLayoutRunnable implements Runnable {
    final PassImageLoadListener host;

    ViewLayoutRunnable(PassImageLoadListener passImageLoadListener) {
        this.host = passImageLoadListener;
    }

    /**
     * Requests a new layout pass for the holder's pager when run.
     */
    public void run() {
        this.host.holder.pager.requestLayout();
    }
}
