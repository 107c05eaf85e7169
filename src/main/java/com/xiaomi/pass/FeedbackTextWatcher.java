package com.xiaomi.pass;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Shared by the content and contact fields: submit is enabled only while the content is not blank.
 */
class FeedbackTextWatcher implements TextWatcher {
    final FAQFeedbackActivity activity;

    FeedbackTextWatcher(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        activity.submitButton.setEnabled(!TextUtils.isEmpty(activity.contentEditText.getText().toString().trim()));
    }
}
