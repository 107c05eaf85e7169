/*
 * Ties index selection to the PassWebFragment, starting its asynchronous data load; every other
 * index is ignored.
 */
package com.xiaomi.pass;

class WebRefreshListener implements OnIndexSelectedListener {
    final PassWebFragment host;

    WebRefreshListener(PassWebFragment host) {
        this.host = host;
    }

    @Override
    public void onIndexSelected(int index) {
        // Loads data only when index 1 is selected.
        if (1 == index) {
            host.loadDataAsync();
        }
    }
}
