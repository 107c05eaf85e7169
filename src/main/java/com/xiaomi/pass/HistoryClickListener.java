/*
 * Click handler that reloads the history pass list, passing a null callback so nothing extra runs
 * after the load.
 */
package com.xiaomi.pass;

import android.view.View;

class HistoryClickListener implements View.OnClickListener {
    final HistoryPassActivity activity;

    HistoryClickListener(HistoryPassActivity historyPassActivity) {
        this.activity = historyPassActivity;
    }

    public void onClick(View view) {
        this.activity.loadHistory(null);
    }
}
