package com.xiaomi.pass.util;

import android.text.Html;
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

    /**
     * Like setText, with the text read as HTML (offer texts carry tags such as div).
     */
    public static void setFormattedText(TextView view, String text, boolean hideWhenEmpty) {
        setText(view, text, hideWhenEmpty);
        if (!TextUtils.isEmpty(text)) {
            view.setText(Html.fromHtml(text));
        }
    }
}
