/*
 * List row that buildItems creates for templates with assignMethod 2. It tracks an assigned flag
 * and a pass id apart from its content. Built from a Pass, it starts assigned with that pass's id;
 * otherwise it starts unassigned with no id, and assignPass or assignPassId mark it assigned
 * later. createView fills the same layout with the same value formatting as the common row, but
 * chooses between only two button labels, by content type and isAssigned, and attaches a
 * DiscountAreaH5ButtonListener with the IndexCallback.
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
import com.xiaomi.pass.util.DateUtils;
import com.xiaomi.pass.util.TextViewUtils;

public class DiscountAreaH5Item implements DiscountItem {
   public static final int TYPE_H5 = 1;
   /**
    * Kept apart from mPassInterface because assignPassId marks the row assigned while its content
    * stays a template.
    */
   public boolean isAssigned = false;
   public PassInterface mPassInterface = null;
   public String passId = null;

   public DiscountAreaH5Item(PassInterface passInterface) {
      this.mPassInterface = passInterface;
      if(this.mPassInterface instanceof Pass) {
         this.isAssigned = true;
         this.passId = ((Pass)passInterface).passId;
      } else {
         this.isAssigned = false;
         this.passId = null;
      }

   }

   @Override
   public View createView(View convertView, LayoutInflater inflater, DisplayImageOptions options, IndexCallback callback) {
      View itemView = convertView;
      // All views below are set on each call, so a recycled row shows nothing of its previous
      // item.
      if(convertView == null) {
         itemView = inflater.inflate(R.layout.discount_area_item, null);
      }

      ImageView thumbnailView = (ImageView)itemView.findViewById(R.id.discount_area_item_thumbnail);
      TextView partnerView = (TextView)itemView.findViewById(R.id.discount_area_item_partner);
      TextView titleView = (TextView)itemView.findViewById(R.id.discount_area_item_title);
      TextView valueView = (TextView)itemView.findViewById(R.id.discount_area_item_value);
      TextView dateView = (TextView)itemView.findViewById(R.id.discount_area_item_date);
      TextView actionButton = (TextView)itemView.findViewById(R.id.discount_area_item_button);
      // The disabled background and black text are set first. Only the assigned branch replaces
      // them, so an unassigned row keeps the disabled look with the receive label.
      actionButton.setBackground(inflater.getContext().getResources().getDrawable(R.drawable.discount_button_bg_disable));
      actionButton.setTextColor(Color.BLACK);
      // The receive label needs both non-Pass content and isAssigned false. After assignPassId, a
      // template row already shows the remove label.
      if(!(this.mPassInterface instanceof Pass) && !this.isAssigned) {
         actionButton.setText(R.string.receive_pass);
      } else {
         actionButton.setText(R.string.remove_from_home);
         actionButton.setBackground(actionButton.getContext().getResources().getDrawable(R.drawable.discount_button_gboy_bg));
         actionButton.setTextColor(actionButton.getContext().getResources().getColor(R.color.discount_button_upper_text_color));
      }

      // A new listener per bind keeps a recycled button tied to this item.
      actionButton.setOnClickListener(new DiscountAreaH5ButtonListener(this, callback));
      // Passing the view lets the image loader retarget a recycled thumbnail to this URL.
      ImageLoader.getInstance().displayImage(this.mPassInterface.getInfo().thumbnailImageUrl, thumbnailView, options);
      partnerView.setText(this.mPassInterface.getInfo().partner);
      TextViewUtils.setText(titleView, this.mPassInterface.getInfo().title, true);
      double monetaryValue = this.mPassInterface.getInfo().monetaryValue;
      // Only positive values are shown. Example: 12.5 yields "12.5", so valueEnd is 4, and the
      // space and unit then take 10 dip half-alpha black from 4 to the end.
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
         // Zero or negative values clear the text rather than leave the previous row's amount.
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
    * Swaps in the pass and copies its id, so after this call passId matches the content.
    */
   public void assignPass(Pass pass) {
      this.mPassInterface = pass;
      this.isAssigned = true;
      this.passId = pass.passId;
   }

   /**
    * Only the flags change and the content stays as it was; that is enough for createView to
    * switch to the remove label.
    */
   public void assignPassId(String passId) {
      this.isAssigned = true;
      this.passId = passId;
   }
}
