/*
 * Fills the shared common row layout from an H5 pass or pass template: logo, partner, a title
 * coloured by background level, the validity period, and an action button. The button reads
 * "receive" until the item is tied to a pass, and "remove from home" with the highlighted look
 * after that. isAssigned and passId record that tie: the constructor sets them when given a Pass,
 * and setPass or setPassId set them later. Each bind attaches a new DiscountH5ButtonListener built
 * from this item and the index callback.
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
 * H5 pass item.
 */
public class DiscountH5Item implements DiscountItem {

    public static final int STYLE_DEFAULT = 1;

    /**
     * Holds either a Pass or a template. Text, logo and dates are always read from it, even after
     * setPassId.
     */
    public PassInterface mPassInterface;

    /**
     * True once the item is tied to a pass, either because it was built from a Pass or through
     * setPass or setPassId. passId holds the matching id or null.
     */
    public boolean isAssigned = false;

    public String passId = null;

    /**
     * @param passInterface content of discount item
     */
    public DiscountH5Item(PassInterface passInterface) {
        this.mPassInterface = passInterface;
        // The starting state comes from the runtime type. A Pass is assigned at once with its own
        // id, and anything else starts unassigned with no id.
        if (mPassInterface instanceof Pass) {
            isAssigned = true;
            passId = ((Pass) mPassInterface).passId;
        } else {
            isAssigned = false;
            passId = null;
        }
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

        // The button is reset to the disabled colours so a reused row drops the previous look. It
        // is never disabled here, only restyled.
        buttonBgDrawable = inflater.getContext().getResources()
                .getDrawable(R.drawable.discount_button_bg_disable);
        colorResID = R.color.discount_button_text_disable;
        button.setBackground(buttonBgDrawable);
        button.setTextColor(button.getContext().getResources()
                .getColor(colorResID));

        // "Receive" shows only when the content is not a Pass and no id has been assigned. For
        // example, a template after setPassId("x") already shows "remove from home" with the
        // highlighted colours, while its dates still come from the template.
        if (!(mPassInterface instanceof Pass) && !isAssigned) {
            text = R.string.receive_pass;

        } else {
            text = R.string.remove_from_home;
            buttonBgDrawable = inflater.getContext().getResources()
                    .getDrawable(R.drawable.discount_button_gboy_bg);
            colorResID = R.color.discount_button_upper_text_color;
            button.setTextColor(button.getContext().getResources()
                    .getColor(colorResID));
            button.setBackground(buttonBgDrawable);
        }
        button.setText(text);

        // A new listener is made for each bind, so a reused view's button always refers to this
        // item and the current callback.
        button.setOnClickListener(new DiscountH5ButtonListener(this, indexCallback));
        ImageLoader.getInstance().displayImage(mPassInterface.getInfo().logoUrl, discountIcon, options);
        discountPartner.setText(mPassInterface.getInfo().partner);

        TextViewUtils.setText(discountTitle, mPassInterface.getInfo().title,
                true);

        discountTitle.setTextColor(LevelResources
                .getLevelColor(mPassInterface.getInfo().backgroundColor));

        String validDate = null;
        // A Pass formats its own start and end dates, and a template formats its period from its
        // info. Any other kind leaves validDate null.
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
     * Updates the content, the flag and the id together, so all three describe the same pass.
     */
    public void setPass(Pass pass) {
        mPassInterface = pass;
        isAssigned = true;
        passId = pass.passId;
    }

    /**
     * Marks the item as assigned without replacing the content, so the row keeps showing the
     * template's texts and period.
     */
    public void setPassId(String passId) {
        this.isAssigned = true;
        this.passId = passId;
    }

}
