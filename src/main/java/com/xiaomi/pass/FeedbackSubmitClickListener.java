package com.xiaomi.pass;

import android.view.View;

class FeedbackSubmitClickListener implements View.OnClickListener {
    final FAQFeedbackActivity activity;

    FeedbackSubmitClickListener(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Only reloads the feedback history. Nothing is sent here.
        this.activity.loadFeedbackHistory();
    }
}
