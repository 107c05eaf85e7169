/*
 * Touch handler that gives a FAQ item header a pressed look while a finger is down; like
 * FaqToggleListener, it expects the tag to hold the item's root view. It returns false, so the
 * touch is not consumed and the view's own click handling still runs the toggle.
 */
package com.xiaomi.pass;

import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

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
        // ACTION_DOWN shows the pressed background and pressed icon. ACTION_UP and ACTION_CANCEL
        // restore the defaults.
        if (action == MotionEvent.ACTION_DOWN) {
            descHeaderView.setBackgroundResource(R.drawable.faq_item_desc_bg_pressed);
            // The pressed icon shows what a tap will do: visible text gets the collapsed icon,
            // hidden text the expanded one.
            if (descTextView.getVisibility() == View.VISIBLE) {
                descIconView.setImageResource(R.drawable.highlight_icon_collapsed_pressed);
            } else {
                descIconView.setImageResource(R.drawable.highlight_icon_expanded_pressed);
            }
        } else if (MotionEvent.ACTION_UP == action || MotionEvent.ACTION_CANCEL == action) {
            descHeaderView.setBackgroundResource(R.drawable.faq_item_desc_bg_default);
            // This runs before the view handles the click, so the icon matches the state before
            // the toggle; the click listener then sets the final icon.
            if (descTextView.getVisibility() == View.VISIBLE) {
                descIconView.setImageResource(R.drawable.faq_title_expanded);
            } else {
                descIconView.setImageResource(R.drawable.faq_title_collapsed);
            }
        }

        return false;
    }
}
