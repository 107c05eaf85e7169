/*
 * Shows a list of banners as one row of the discount list, in a pager that scrolls on its own, and
 * handles taps that open a banner's landing target. createView inflates the row layout or reuses
 * the given view, then attaches a new BannerPagerAdapter that is handed this item and the pager.
 * onClick reads the Banner from the tapped view's tag and picks the target by landing type: 1
 * opens another app or its market page, and 2 opens a web page inside the app.
 */
package com.xiaomi.pass;

import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.xiaomi.pass.data.Banner;
import com.xiaomi.pass.log.PassLog;
import com.xiaomi.pass.util.PassUtils;
import com.xiaomi.pass.view.AutoScrollViewPager;

import java.util.List;

public class DiscountBannerItem implements View.OnClickListener, DiscountItem {
    public List<Banner> bannerList;

    public DiscountBannerItem(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }

    @Override
    public View createView(View convertView, LayoutInflater inflater,
            DisplayImageOptions options, IndexCallback indexCallback) {
        if (convertView == null) {
            convertView = inflater.inflate(
                    R.layout.discount_second_banner_item, null);
        }

        AutoScrollViewPager pager = (AutoScrollViewPager) convertView
                .findViewById(R.id.view_pager);

        // The adapter is rebuilt on each call, so a reused row view is always driven by this item
        // and its current pager.
        BannerPagerAdapter adapter = new BannerPagerAdapter(this, options, pager);
        pager.setAdapter(adapter);

        // Auto-scroll runs only with two or more banners. With one banner or none the pager is
        // stopped, which also halts scrolling left running on a reused view from a row with
        // several banners.
        if (bannerList.size() > 1) {
            pager.startAutoScroll();
        } else {
            pager.stopAutoScroll();
        }

        return convertView;
    }

    @Override
    public void onClick(View v) {
        Object object = v.getTag();
        // Views whose tag is null or is not a Banner are ignored, because instanceof is false for
        // null.
        if (object != null && object instanceof Banner) {
            Banner banner = (Banner) object;

            int landingType = banner.getInfo().landingType;
            String windowUrl = banner.getInfo().landingUrl;
            String windowPackageName = banner.getInfo().packageName;

            // Type 1 needs a package name. If that package is installed, its launch intent is
            // built with the landing URL; if not, a market intent for the package is used. A null
            // intent from either helper is skipped without any message.
            if (landingType == 1) {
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
                // Type 2 opens the URL in PassWebActivity with the banner's window title, and an
                // empty URL is only logged. Any other landing type does nothing.
                if (TextUtils.isEmpty(windowUrl)) {
                    PassLog.warn("Jump to web fail for url is empty.");
                } else {
                    PassWebActivity.launchWithData(v.getContext(), windowUrl,
                            banner.getInfo().windowTitle,
                            null);
                }
            }
        }
    }

}
