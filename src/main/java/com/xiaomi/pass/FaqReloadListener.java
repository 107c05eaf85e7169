package com.xiaomi.pass;

import android.view.View;

class FaqReloadListener implements View.OnClickListener {
    final FAQFeedbackActivity activity;

    FaqReloadListener(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only reloads the FAQs from the server. Nothing is sent here.
        this.activity.loadRemoteFaq();
    }
}
