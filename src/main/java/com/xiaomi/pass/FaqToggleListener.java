package com.xiaomi.pass;

import android.view.View;
import android.widget.ImageView;

/**
 * Click handler for a FAQ item header that expands or collapses the item's description. The
 * clicked view's tag must hold the item's root view, where the text and the icon are found by id.
 */
class FaqToggleListener implements View.OnClickListener {
    final FAQFeedbackActivity activity;

    FaqToggleListener(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v) {
        View faqItemView = (View) v.getTag();
        View descTextView = faqItemView.findViewById(R.id.faq_item_desc_text);
        ImageView descIconView = (ImageView) faqItemView.findViewById(R.id.faq_item_desc_icon);
        // Only VISIBLE counts as expanded; GONE or INVISIBLE text is made VISIBLE and gets the
        // expanded icon.
        if (descTextView.getVisibility() == View.VISIBLE) {
            descTextView.setVisibility(View.GONE);
            descIconView.setImageResource(R.drawable.faq_title_collapsed);
        } else {
            descTextView.setVisibility(View.VISIBLE);
            descIconView.setImageResource(R.drawable.faq_title_expanded);
        }
    }
}
