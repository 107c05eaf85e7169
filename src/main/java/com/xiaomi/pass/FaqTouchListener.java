package com.xiaomi.pass;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Gives FAQ headers pressed feedback. The touched view's tag must hold the FAQ item's root view.
 */
class FaqTouchListener implements View.OnTouchListener {
    final FAQFeedbackActivity activity;

    FaqTouchListener(FAQFeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getAction();
        View faqItemView = (View) view.getTag();
        View descHeaderView = faqItemView.findViewById(R.id.faq_item_desc_header);
        View descTextView = faqItemView.findViewById(R.id.faq_item_desc_text);
        ImageView descIconView = (ImageView) faqItemView.findViewById(R.id.faq_item_desc_icon);
        // 0 is ACTION_DOWN: shows the pressed background and pressed icon. 1 and 3 (ACTION_UP,
        // ACTION_CANCEL) restore the defaults.
        if (action == 0) {
            descHeaderView.setBackgroundResource(R.drawable.faq_item_desc_bg_pressed);
            if (descTextView.getVisibility() == View.VISIBLE) {
                descIconView.setImageResource(R.drawable.highlight_icon_collapsed_pressed);
            } else {
                descIconView.setImageResource(R.drawable.highlight_icon_expanded_pressed);
            }
        } else if (1 == action || 3 == action) {
            descHeaderView.setBackgroundResource(R.drawable.faq_item_desc_bg_default);
            if (descTextView.getVisibility() == View.VISIBLE) {
                descIconView.setImageResource(R.drawable.faq_title_expanded);
            } else {
                descIconView.setImageResource(R.drawable.faq_title_collapsed);
            }
        }

        // Returns false so the click listener still receives the tap.
        return false;
    }
}
