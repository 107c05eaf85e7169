package com.xiaomi.pass.util;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

/**
 * Text setters; with hideWhenEmpty an empty text hides the view instead of showing it blank.
 */
public class TextViewUtils {

    public static void setText(TextView view, String text, boolean hideWhenEmpty) {
        view.setText(text);
        view.setVisibility(hideWhenEmpty && TextUtils.isEmpty(text) ? View.GONE : View.VISIBLE);
    }
}
