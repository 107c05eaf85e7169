/*
 * Shows the first two zones of its list as two images side by side in one row. Each image is
 * tagged with its Zone and sends clicks to this item. A width for each image is computed once per
 * instance from the screen width minus the margins and padding. One ZoneImageLoadListener, given
 * this item and both image views, serves both image loads. onClick picks the target by landing
 * type: 3 opens DiscountAreaActivity for the zone, 1 opens another app or its market page, and 2
 * opens a web page.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.data.Zone;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.DimenUtils;
import com.xiaomi.pass.util.PassUtils;

import java.util.List;

/**
 * Discount item showing two zones side by side.
 */
public class DiscountSecondZoneItem implements View.OnClickListener, DiscountItem {
    public List<Zone> zoneList;

    public DiscountSecondZoneItem(List<Zone> zoneList) {
        this.zoneList = zoneList;
    }

    /**
     * Zero means the width has not been computed yet. The first createView call fills it, and
     * later calls reuse it without reading resources again.
     */
    int zoneWidth = 0;

    @Override
    public View createView(View convertView, LayoutInflater inflater, DisplayImageOptions options, IndexCallback indexCallback) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.discount_second_zone_item,
                    null);
        }
        if (zoneWidth == 0) {
            Resources resources = convertView.getResources();
            // Half of what is left of the screen after both item margins and the side padding. For
            // example, a 1080-pixel screen with margins of 30 and 30 and padding of 60 gives
            // (1080-30-30-60)/2 = 480. Integer division drops an odd leftover pixel.
            zoneWidth = (DimenUtils.getScreenWidth(AppContextHolder.getAppContext())
                    - resources
                            .getDimensionPixelSize(R.dimen.zone_first_item_margin) - resources
                    .getDimensionPixelSize(R.dimen.zone_second_item_margin) - resources
                    .getDimensionPixelSize(R.dimen.zone_paddingrightleft)) / 2;
        }

        ImageView imageLeft = (ImageView) convertView
                .findViewById(R.id.iv_zone2_item_left);
        ImageView imageRight = (ImageView) convertView
                .findViewById(R.id.iv_zone2_item_right);

        int len = zoneList.size();
        // One listener instance is shared by both loads, and it holds references to both image
        // views.
        ZoneImageLoadListener listener = new ZoneImageLoadListener(this, imageLeft,
                imageRight);
        // An image is bound only when its zone exists, so a list of one zone binds only the left
        // image. Zones past the second are ignored.
        if (0 < len) {
            imageLeft.setTag(zoneList.get(0));
            imageLeft.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(zoneList.get(0).getInfo().imageUrl, imageLeft, options,
                            listener);
        }
        if (1 < len) {
            imageRight.setTag(zoneList.get(1));
            imageRight.setOnClickListener(this);
            ImageLoader.getInstance().displayImage(zoneList.get(1).getInfo().imageUrl, imageRight, options,
                            listener);
        }

        return convertView;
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

            // Type 3 opens the zone's area screen with the zone id and window title as extras. A
            // zone with an empty id does nothing and logs nothing.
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
                // Type 1 needs a package name. An installed app gets a launch intent built with
                // the landing URL, and a missing app gets a market intent. A null intent is
                // skipped.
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
                // Type 2 opens the URL in PassWebActivity, and an empty URL is only logged. Any
                // landing type other than 1, 2 or 3 is ignored.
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
