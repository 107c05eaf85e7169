/*
 * Runs after every edit, so the button state follows the text each time; only afterTextChanged
 * acts, and whitespace-only input counts as text and enables the button.
 */
package com.miui.share;

import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;

/**
 * Enables the confirm button only while the input holds text.
 */
final class InputTextWatcher implements TextWatcher {
    final BaseShareEditActivity activity;

    InputTextWatcher(BaseShareEditActivity activity) {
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
        activity.confirmButton.setEnabled(!TextUtils.isEmpty(s));
    }
}
