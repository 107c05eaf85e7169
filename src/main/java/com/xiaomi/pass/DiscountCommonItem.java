/*
 * Fills the shared common row layout from one pass or pass template: logo, partner, a title
 * coloured by background level, the validity period, and an action button. The button's label,
 * look and enabled state depend on the kind of content the item holds. Each bind attaches a new
 * DiscountCommonButtonListener built from this item and the index callback. setPass swaps the
 * content for a Pass, and the row shows it on the next createView call.
 */
package com.xiaomi.pass;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.data.Pass;
import com.xiaomi.pass.data.PassInterface;
import com.xiaomi.pass.data.PassTemplate;
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.LevelResources;
import com.xiaomi.pass.util.TextViewUtils;

/**
 * Common pass item.
 */
public class DiscountCommonItem implements DiscountItem {

    public static final int STYLE_DEFAULT = 1;

    /**
     * Holds either a PassTemplate or a Pass. createView branches on its runtime type, and setPass
     * can replace it later.
     */
    public PassInterface mPassInterface;

    /**
     * @param passInterface content of discount item
     */
    public DiscountCommonItem(PassInterface passInterface) {
        this.mPassInterface = passInterface;
    }

    @Override
    public View createView(View convertView, LayoutInflater inflater, DisplayImageOptions options, IndexCallback indexCallback) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.discount_item_common_default, null);
        }

        ImageView discountIcon = (ImageView) convertView
                .findViewById(R.id.discount_item_logo);
        TextView discountPartner = (TextView) convertView
                .findViewById(R.id.discount_item_partent);
        TextView discountTitle = (TextView) convertView
                .findViewById(R.id.discount_item_title);
        TextView discountDate = (TextView) convertView
                .findViewById(R.id.discount_item_date);

        TextView button = (TextView) convertView.findViewById(R.id.discount_item_button);
        Drawable buttonBgDrawable;
        int colorResID;
        int text;
        boolean enabled;

        // The button is first reset to the disabled colours, so a reused row never keeps the
        // previous item's look. Only the common-pass branch below overrides them.
        buttonBgDrawable = inflater.getContext().getResources()
                .getDrawable(R.drawable.discount_button_bg_disable);
        colorResID = R.color.discount_button_text_disable;
        button.setBackground(buttonBgDrawable);
        button.setTextColor(button.getContext().getResources()
                .getColor(colorResID));

        // There are three cases. A template gets "add to home" and stays enabled but keeps the
        // disabled colours. A pass with style 2 gets "join business" and is disabled. Any other
        // pass, for example style 1, gets "remove from home" with the highlighted background and
        // text colour.
        if (mPassInterface instanceof PassTemplate) { // passTemplate
            text = R.string.add_to_home;
            enabled = true;
        } else { // pass
            if (mPassInterface.getInfo().style == 2) { // join business
                text = R.string.join_business;
                enabled = false;
            } else { // common style
                text = R.string.remove_from_home;

                buttonBgDrawable = inflater.getContext().getResources()
                        .getDrawable(R.drawable.discount_button_gboy_bg);
                colorResID = R.color.discount_button_upper_text_color;
                button.setTextColor(button.getContext().getResources()
                        .getColor(colorResID));
                button.setBackground(buttonBgDrawable);

                enabled = true;
            }
        }
        button.setText(text);
        button.setEnabled(enabled);

        // A new listener is made for each bind, so on a reused view it always refers to this item
        // and the current callback.
        button.setOnClickListener(new DiscountCommonButtonListener(this, indexCallback));

        ImageLoader.getInstance().displayImage(mPassInterface.getInfo().logoUrl, discountIcon, options);
        discountPartner.setText(mPassInterface.getInfo().partner);

        TextViewUtils.setText(discountTitle, mPassInterface.getInfo().title,
                true);

        // The title colour comes from the item's backgroundColor through LevelResources, not from
        // a fixed resource.
        discountTitle.setTextColor(LevelResources
                .getLevelColor(mPassInterface.getInfo().backgroundColor));

        String validDate = null;
        // A Pass formats its own start and end dates, and a template formats its period from its
        // info. Any other PassInterface leaves validDate null.
        if (mPassInterface instanceof Pass) {
            Pass pass = (Pass) mPassInterface;
            validDate = DateUtils.formatValidPeriod(pass.validStartDate,
                    pass.validEndDate);
        } else if (mPassInterface instanceof PassTemplate) {
            validDate = DateUtils.formatTemplateValidPeriod(mPassInterface.getInfo());
        }
        // An empty date clears the date view, so a recycled row drops the earlier item's date.
        if (!TextUtils.isEmpty(validDate)) {
            TextViewUtils.setText(discountDate, validDate, false);
        } else {
            discountDate.setText("");
        }
        return convertView;
    }

    /**
     * Changes only the held content. Nothing is redrawn until createView runs again.
     */
    public void setPass(Pass pass) {
        mPassInterface = pass;
    }
}
