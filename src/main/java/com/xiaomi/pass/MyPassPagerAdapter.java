/*
 * Pager adapter that builds one page per pass in the detail activity's passList, reading that list
 * on each call. Each page inflates a shared item layout and fills its view stub with either the
 * extended detail layout or the basic layout, chosen by the pass info style. Both binders set
 * level-based header art and load images through the shared image loader with the activity's
 * options. They show the code, description and usage sections only when that text is non-empty.
 * The page view itself is the key object handed back to the pager.
 */
package com.xiaomi.pass;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.data.BasicPassInfo;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.DimenUtils;
import com.xiaomi.pass.util.LevelResources;
import com.xiaomi.pass.util.TextViewUtils;

import miui.view.PagerAdapter;

class MyPassPagerAdapter extends PagerAdapter {
    final MyPassDetailActivity activity;

    MyPassPagerAdapter(MyPassDetailActivity myPassDetailActivity) {
        this.activity = myPassDetailActivity;
    }

    public int getCount() {
        // A null passList counts as zero pages instead of failing.
        return this.activity.passList == null ? 0 : this.activity.passList.size();
    }

    public boolean isViewFromObject(View view, Object obj) {
        // instantiateItem returns the page view itself as the key, so an identity comparison is
        // enough.
        return view == obj;
    }

    public boolean hasActionMenu(int i) {
        return false;
    }

    public void destroyItem(ViewGroup viewGroup, int i, Object obj) {
        // The key object is the page view, so it can be cast and removed directly.
        viewGroup.removeView((View) obj);
    }

    public Object instantiateItem(ViewGroup viewGroup, int i) {
        // The item is inflated with no parent and is attached to the container only after binding,
        // below.
        View inflate = this.activity.getLayoutInflater().inflate(R.layout.pass_viewpager_item, null);
        ViewStub viewStub = (ViewStub) inflate.findViewById(R.id.pass_message_viewstub);
        Pass pass = this.activity.passList.get(i);
        // Only STYLE_EXTENDED gets the detail layout with a bulleted usage list. Any other style
        // falls back to the basic layout, which has a copy button.
        if (BasicPassInfo.STYLE_EXTENDED == pass.getInfo().style) {
            viewStub.setLayoutResource(R.layout.pass_detail_view);
            bindDetailView(pass, viewStub.inflate());
        } else {
            viewStub.setLayoutResource(R.layout.pass_basic_view);
            bindBasicView(pass, viewStub.inflate());
        }
        viewGroup.addView(inflate);
        return inflate;
    }

    /**
     * Fills the basic layout for one pass. Each section is hidden first and shown only for
     * non-empty text, so a pass without a code, description or usage shows no empty box.
     */
    private void bindBasicView(Pass pass, View view) {
        View headBackground = view.findViewById(R.id.pass_head_bg);
        ImageView logoView = (ImageView) view.findViewById(R.id.head_image);
        TextView titleView = (TextView) view.findViewById(R.id.header_text);
        TextView timeView = (TextView) view.findViewById(R.id.header_time);
        ImageView creativeView = (ImageView) view.findViewById(R.id.head_additional_image);
        View codeContainer = view.findViewById(R.id.pass_code_container);
        View ticketsContainer = view.findViewById(R.id.pass_tickets_container);
        View detailContainer = view.findViewById(R.id.pass_detail_container);
        ImageView expandButton = (ImageView) view.findViewById(R.id.expand_btn);
        // The header background and the expand icon are both picked from the same backgroundColor
        // value through LevelResources.
        headBackground.setBackgroundResource(LevelResources.getLevelBadgeIcon(pass.getInfo().backgroundColor));
        expandButton.setBackgroundResource(LevelResources.getLevelTinyIcon(pass.getInfo().backgroundColor));
        ImageLoader.getInstance().displayImage(pass.getInfo().logoUrl, logoView, this.activity.imageOptions);
        // The creative image is loaded only when a URL is present; otherwise the view is left as
        // the layout defines it.
        if (!TextUtils.isEmpty(pass.getInfo().creativeImageUrl)) {
            ImageLoader.getInstance().displayImage(pass.getInfo().creativeImageUrl, creativeView, this.activity.imageOptions);
        }
        String partner = pass.getInfo().partner;
        String title = pass.getInfo().title;
        // The header reads partner, then a space and the title when the title is non-empty. For
        // example, partner "Cafe" and title "Coupon" give "Cafe Coupon"; with no title it is just
        // "Cafe".
        StringBuilder stringBuilder = new StringBuilder(partner);
        if (!TextUtils.isEmpty(title)) {
            stringBuilder.append(' ').append(title);
        }
        TextViewUtils.setText(titleView, stringBuilder.toString(), true);
        // The time view is set only when formatValidPeriod returns text. An empty result leaves
        // the layout's own text in place.
        String validPeriod = DateUtils.formatValidPeriod(pass.validStartDate, pass.validEndDate);
        if (!TextUtils.isEmpty(validPeriod)) {
            TextViewUtils.setText(timeView, validPeriod, false);
        }
        codeContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.passCode)) {
            codeContainer.setVisibility(View.VISIBLE);
            TextViewUtils.setText((TextView) view.findViewById(R.id.barcode_info), pass.passCode, true);
        }
        detailContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.getInfo().description)) {
            detailContainer.setVisibility(View.VISIBLE);
            TextViewUtils.setText((TextView) view.findViewById(R.id.detail_info), pass.getInfo().description, true);
        }
        ticketsContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.getInfo().usage)) {
            ticketsContainer.setVisibility(View.VISIBLE);
            TextView ticketsInfo = (TextView) view.findViewById(R.id.tickets_info);
            // Two newlines are appended, so the usage text ends with trailing blank lines.
            StringBuilder usageBuilder = new StringBuilder(pass.getInfo().usage);
            usageBuilder.append('\n').append('\n');
            TextViewUtils.setText(ticketsInfo, usageBuilder.toString(), true);
        }
        Button button = (Button) view.findViewById(R.id.expand_list_btn);
        // An empty hint from formatNotStartedHint enables the button as a copy action. A non-empty
        // hint replaces the label and disables the button with the disabled background.
        String startHint = DateUtils.formatNotStartedHint(pass.validStartDate);
        if (TextUtils.isEmpty(startHint)) {
            button.setText(R.string.action_btn_label_copy_text);
            button.setEnabled(true);
            button.setBackgroundResource(R.drawable.pass_btn_bg);
        } else {
            button.setText(startHint);
            button.setEnabled(false);
            button.setBackgroundResource(R.drawable.pass_btn_disable_bg);
        }
        // The copy listener is attached in both cases; while the button is disabled it receives no
        // clicks.
        button.setOnClickListener(new PassCopyClickListener(this, pass));
    }

    /**
     * Fills the extended layout. It mirrors the basic binder but loads detailImageUrl in place of
     * creativeImageUrl, lays out usage as bulleted rows and hides the copy button.
     */
    private void bindDetailView(Pass pass, View view) {
        View headBackground = view.findViewById(R.id.pass_head_bg);
        ImageView logoView = (ImageView) view.findViewById(R.id.head_image);
        TextView titleView = (TextView) view.findViewById(R.id.header_text);
        TextView timeView = (TextView) view.findViewById(R.id.header_time);
        ImageView creativeView = (ImageView) view.findViewById(R.id.head_additional_image);
        View codeContainer = view.findViewById(R.id.pass_code_container);
        View ticketsContainer = view.findViewById(R.id.pass_tickets_container);
        View detailContainer = view.findViewById(R.id.pass_detail_container);
        ImageView expandButton = (ImageView) view.findViewById(R.id.expand_btn);
        headBackground.setBackgroundResource(LevelResources.getLevelBadgeIcon(pass.getInfo().backgroundColor));
        expandButton.setBackgroundResource(LevelResources.getLevelTinyIcon(pass.getInfo().backgroundColor));
        ImageLoader.getInstance().displayImage(pass.getInfo().logoUrl, logoView, this.activity.imageOptions);
        if (!TextUtils.isEmpty(pass.getInfo().detailImageUrl)) {
            ImageLoader.getInstance().displayImage(pass.getInfo().detailImageUrl, creativeView, this.activity.imageOptions);
        }
        String partner = pass.getInfo().partner;
        String title = pass.getInfo().title;
        StringBuilder stringBuilder = new StringBuilder(partner);
        if (!TextUtils.isEmpty(title)) {
            stringBuilder.append(' ').append(title);
        }
        TextViewUtils.setText(titleView, stringBuilder.toString(), true);
        String validPeriod = DateUtils.formatValidPeriod(pass.validStartDate, pass.validEndDate);
        if (!TextUtils.isEmpty(validPeriod)) {
            TextViewUtils.setText(timeView, validPeriod, false);
        }
        codeContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.passCode)) {
            codeContainer.setVisibility(View.VISIBLE);
            TextViewUtils.setText((TextView) view.findViewById(R.id.barcode_info), pass.passCode, true);
        }
        detailContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.getInfo().description)) {
            detailContainer.setVisibility(View.VISIBLE);
            TextView detailInfo = (TextView) view.findViewById(R.id.detail_info);
            detailInfo.setText(pass.getInfo().description);
            TextViewUtils.setText(detailInfo, pass.getInfo().description, true);
        }
        ticketsContainer.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(pass.getInfo().usage)) {
            ticketsContainer.setVisibility(View.VISIBLE);
            LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.tickets_info);
            // Usage is split on the literal "<div>" marker, one bulleted row per piece, so
            // "A<div>B" gives rows A and B. A leading marker yields an empty first row. Trailing
            // markers add no rows, because String.split drops trailing empty strings.
            String[] split = pass.getInfo().usage.split("<div>");
            int length = split.length;
            for (int i = 0; i < length; i++) {
                String part = split[i];
                StringBuilder partBuilder = new StringBuilder(part);
                // Only the last row gets two trailing newlines, which pads the end of the list.
                if (i == length - 1) {
                    partBuilder.append('\n').append('\n');
                }
                LinearLayout row = new LinearLayout(this.activity);
                row.setOrientation(LinearLayout.HORIZONTAL);
                ImageView bullet = new ImageView(this.activity);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Margins are converted from dp to pixels: 7.33 dp moves the bullet down, and 8 dp
                // separates it from its text.
                layoutParams.topMargin = DimenUtils.dpToPx(7.33f);
                layoutParams.rightMargin = DimenUtils.dpToPx(8.0f);
                bullet.setLayoutParams(layoutParams);
                bullet.setImageResource(R.drawable.pass_detail_item_point);
                TextView itemText = new TextView(this.activity);
                itemText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12.0f);
                // Item text is 12 sp white at alpha 230 of 255, about 90 percent opacity.
                itemText.setTextColor(Color.argb(230, 255, 255, 255));
                TextViewUtils.setText(itemText, partBuilder.toString(), true);
                row.addView(bullet);
                row.addView(itemText);
                linearLayout.addView(row);
            }
        }
        // The extended layout offers no copy action, so its button is hidden.
        view.findViewById(R.id.expand_list_btn).setVisibility(View.GONE);
    }
}
