/*
 * Shows up to three zones of its list in one row. Each zone fills a block with a title, a
 * description and an image, and the block is clickable. Each slot looks up its own views and
 * passes them to bindZone, then tags its enclosing block with the Zone and sets this item as the
 * click listener. onClick reads the Zone back from the tag and picks the target by landing type: 3
 * opens DiscountAreaActivity, 1 opens another app or its market page, and 2 opens a web page.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.data.Zone;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;

import java.util.List;

/**
 * Discount item showing up to three zones.
 */
public class DiscountThirdZoneItem implements View.OnClickListener, DiscountItem {
    public List<Zone> zoneList;
    public DiscountThirdZoneItem(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }

    @Override
    public View createView(View convertView, LayoutInflater inflater, DisplayImageOptions options, IndexCallback indexCallback) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discount_third_zone_item,
                    null);
        }

        // A slot is filled only when the list has that many zones. For example, two zones fill the
        // first and second slots and leave the third untouched, and zones after the third are
        // ignored. The views are looked up only inside these checks, so an empty list touches
        // nothing.
        int len = zoneList.size();
        if (0 < len) {
            TextView tvFristTitle = (TextView) convertView
                    .findViewById(R.id.tv_discount_first_item_title);
            TextView tvFristDesc = (TextView) convertView
                    .findViewById(R.id.tv_discount_first_item_description);

            ImageView imageFrist = (ImageView) convertView
                    .findViewById(R.id.iv_discount_first_item);

            // Content is bound before the block is tagged. The order does not matter because both
            // happen on the same call.
            bindZone(zoneList.get(0), tvFristTitle, tvFristDesc, imageFrist, options);

            View fristLayout = convertView
                    .findViewById(R.id.ll_discount_first_item);

            // The tag and listener sit on the enclosing block rather than on the image, so a tap
            // anywhere in the block reaches onClick with that zone.
            fristLayout.setTag(zoneList.get(0));
            fristLayout.setOnClickListener(this);
        }

        if (1 < len) {
            TextView tvSecondTitle = (TextView) convertView
                    .findViewById(R.id.tv_discount_second_item_title);
            TextView tvSecondDesc = (TextView) convertView
                    .findViewById(R.id.tv_discount_second_item_description);
            ImageView imageSecond = (ImageView) convertView
                    .findViewById(R.id.iv_discount_second_item);

            bindZone(zoneList.get(1), tvSecondTitle, tvSecondDesc, imageSecond,
                    options);

            View secondLayout = convertView
                    .findViewById(R.id.ll_discount_second_item);
            secondLayout.setTag(zoneList.get(1));
            secondLayout.setOnClickListener(this);
        }

        if (2 < len) {
            TextView tvThirdTitle = (TextView) convertView
                    .findViewById(R.id.tv_discount_third_item_title);
            TextView tvThirdDesc = (TextView) convertView
                    .findViewById(R.id.tv_discount_third_item_description);

            ImageView imageThird = (ImageView) convertView
                    .findViewById(R.id.iv_discount_third_item);

            bindZone(zoneList.get(2), tvThirdTitle, tvThirdDesc, imageThird,
                    options);

            View thirdLayout = convertView
                    .findViewById(R.id.ll_discount_third_item);

            thirdLayout.setTag(zoneList.get(2));
            thirdLayout.setOnClickListener(this);
        }
        return convertView;
    }

    /**
     * Sets the title, the description and its colour, then starts loading the image with the
     * options passed in. The three slots share this code.
     */
    private void bindZone(Zone zone, TextView title, TextView desc,
            ImageView image, DisplayImageOptions options) {
        title.setText(zone.getInfo().title);
        desc.setText(zone.getInfo().description);
        // setTextColor takes a raw ARGB value, so descriptionColor is used as a colour and not as
        // a resource id. A value of 0 makes the description fully transparent.
        desc.setTextColor(zone.getInfo().descriptionColor);
        ImageLoader.getInstance().displayImage(zone.getInfo().imageUrl, image, options);
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        if (object != null && object instanceof Zone) {
            Zone zone = (Zone) object;
            String zoneId = zone.zoneId;
            int landingType = zone.getInfo().landingType;
            String windowUrl = zone.getInfo().landingUrl;
            String windowPackageName = zone.getInfo().packageName;

            // Type 3 needs a zone id. It starts the area screen with the zone id and window title
            // as extras, and an empty id makes the tap do nothing.
            if (landingType == 3) {
                if (!TextUtils.isEmpty(zoneId)) {
                    Intent intent = new Intent(v.getContext(),
                            DiscountAreaActivity.class);
                    intent.putExtra("zoneId", zoneId);
                    intent.putExtra("windowTitle", zone
                            .getInfo().windowTitle);
                    v.getContext().startActivity(intent);
                }
            } else if (landingType == 1) {
                // Type 1 launches the installed app with the landing URL, or opens the market page
                // for the package when it is not installed. An empty package name is only logged,
                // and a null intent is skipped.
                if (TextUtils.isEmpty(windowPackageName)) {
                    PassLog.warn("Jump to other app fail for package name is empty.");
                } else {
                    // jump to other app
                    if (PassUtils.isPackageInstalled(windowPackageName)) {
                        // app has installed
                        Intent otherIntent = PassUtils.getLaunchIntent(
                                v.getContext(), windowPackageName, windowUrl);
                        if (otherIntent != null) {
                            v.getContext().startActivity(otherIntent);
                        }
                    } else {
                        // app hasn't installed
                        Intent appIntent = PassUtils.getMarketIntent(
                                v.getContext(), windowPackageName, "xmpass");
                        if (appIntent != null) {
                            v.getContext().startActivity(appIntent);
                        }
                    }
                }
            } else if (landingType == 2) {
                // Type 2 shows the URL in PassWebActivity with the zone's window title, and an
                // empty URL is only logged. Other landing types do nothing.
                if (TextUtils.isEmpty(windowUrl)) {
                    PassLog.warn("Jump to web fail for url is empty.");
                } else {
                    PassWebActivity.launchWithData(v.getContext(), windowUrl,
                            zone.getInfo().windowTitle,
                            null);
                }
            }
        }
    }
}
