/*
 * List row for one offer, backed by a PassInterface that setPass can replace with a Pass.
 * createView reuses convertView when given, sets the action button from the content, then fills
 * thumbnail, partner, title, value and validity from getInfo. A template offers adding,
 * non-template content with style 2 gets a disabled join button, and any other content offers
 * removal. The button gets a DiscountAreaCommonButtonListener holding this item and the
 * IndexCallback.
 */
package com.xiaomi.pass;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TypefaceSpan;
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
import com.xiaomi.pass.util.TextViewUtils;

public class DiscountAreaCommonItem implements DiscountItem {
   public static final int TYPE_COMMON = 1;
   public PassInterface mPassInterface;

   public DiscountAreaCommonItem(PassInterface passInterface) {
      this.mPassInterface = passInterface;
   }

   @Override
   public View createView(View convertView, LayoutInflater inflater, DisplayImageOptions options, IndexCallback callback) {
      View itemView = convertView;
      // Every view below is set on each call, so a recycled row carries nothing over from the item
      // it showed before.
      if(convertView == null) {
         // Inflated with no parent, so layout parameters on the layout's root are not applied.
         itemView = inflater.inflate(R.layout.discount_area_item, null);
      }

      ImageView thumbnailView = (ImageView)itemView.findViewById(R.id.discount_area_item_thumbnail);
      TextView partnerView = (TextView)itemView.findViewById(R.id.discount_area_item_partner);
      TextView titleView = (TextView)itemView.findViewById(R.id.discount_area_item_title);
      TextView valueView = (TextView)itemView.findViewById(R.id.discount_area_item_value);
      TextView dateView = (TextView)itemView.findViewById(R.id.discount_area_item_date);
      TextView actionButton = (TextView)itemView.findViewById(R.id.discount_area_item_button);
      // Reset to the disabled look first. Only the remove branch overrides the background; the
      // other two keep it.
      actionButton.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.discount_button_bg_disable));
      actionButton.setTextColor(Color.BLACK);
      // Tested before style, so a template row is enabled with the add label whatever its style
      // value.
      if(this.mPassInterface instanceof PassTemplate) {
         actionButton.setText(R.string.add_to_home);
         actionButton.setTextColor(Color.BLACK);
         actionButton.setEnabled(true);
      } else if(this.mPassInterface.getInfo().style == 2) {
         actionButton.setText(R.string.join_business);
         actionButton.setTextColor(Integer.MIN_VALUE);
         actionButton.setEnabled(false);
      } else {
         actionButton.setText(R.string.remove_from_home);
         actionButton.setBackground(actionButton.getContext().getResources().getDrawable(R.drawable.discount_button_gboy_bg));
         actionButton.setTextColor(actionButton.getContext().getResources().getColor(R.color.discount_button_upper_text_color));
         actionButton.setEnabled(true);
      }

      // A new listener is attached on each bind, so a recycled button acts for this item.
      actionButton.setOnClickListener(new DiscountAreaCommonButtonListener(this, callback));
      // The loader is given the view itself, so a recycled thumbnail is retargeted to this item's
      // URL.
      ImageLoader.getInstance().displayImage(this.mPassInterface.getInfo().thumbnailImageUrl, thumbnailView, options);
      partnerView.setText(this.mPassInterface.getInfo().partner);
      TextViewUtils.setText(titleView, this.mPassInterface.getInfo().title, true);
      double monetaryValue = this.mPassInterface.getInfo().monetaryValue;
      // Only positive values are shown. Example: 5.0 yields "5.0", so valueEnd is 3. The space and
      // unit string are then appended and styled from 3 to the end. The value is 14 dip and bold.
      if(monetaryValue > 0.0D) {
         SpannableStringBuilder builder = new SpannableStringBuilder(Double.toString(monetaryValue));
         int valueEnd = builder.length();
         builder.setSpan(new AbsoluteSizeSpan(14, true), 0, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.setSpan(new ForegroundColorSpan(-37888), 0, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.setSpan(new TypefaceSpan("miuiex"), 0, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.setSpan(new StyleSpan(Typeface.BOLD), 0, valueEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.append(" ");
         builder.append(itemView.getResources().getString(R.string.discount_money_unit));
         int unitEnd = builder.length();
         builder.setSpan(new AbsoluteSizeSpan(10, true), valueEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         builder.setSpan(new ForegroundColorSpan(Integer.MIN_VALUE), valueEnd, unitEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         valueView.setText(builder);
      } else {
         // Zero or negative values clear the text, so a recycled row does not keep an old amount.
         valueView.setText("");
      }

      String validity = DateUtils.formatTemplateValidPeriod(this.mPassInterface.getInfo());
      // With no text from formatTemplateValidPeriod the date is cleared, so a recycled row
      // drops the date of the row it showed before.
      if(!TextUtils.isEmpty(validity)) {
         TextViewUtils.setText(dateView, validity, false);
      } else {
         dateView.setText("");
      }

      return itemView;
   }

   /**
    * Only replaces the content. The row shows it on the next createView, so the adapter must be
    * notified.
    */
   public void setPass(Pass pass) {
      this.mPassInterface = pass;
   }
}
