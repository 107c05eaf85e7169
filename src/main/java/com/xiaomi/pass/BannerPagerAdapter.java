/*
 * Shows a banner item's list of entries in a view pager, one full-size image view per page.
 * ImageLoader loads each image asynchronously, and clicks on every page go to the banner item
 * itself.
 */
package com.xiaomi.pass;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xiaomi.pass.view.AutoScrollViewPager;

class BannerPagerAdapter extends PagerAdapter {
    final DiscountBannerItem item;
    final DisplayImageOptions displayOptions;
    final AutoScrollViewPager pager;

    BannerPagerAdapter(DiscountBannerItem item, DisplayImageOptions displayOptions, AutoScrollViewPager pager) {
        this.item = item;
        this.displayOptions = displayOptions;
        this.pager = pager;
    }

    public int getCount() {
        // The count follows the live list, so a change to that list must be followed by
        // notifyDataSetChanged on this adapter.
        return this.item.bannerList.size();
    }

    public boolean isViewFromObject(View view, Object object) {
        // Each page is keyed by its own view, because instantiateItem returns the same view it
        // adds to the container.
        return view == object;
    }

    public Object instantiateItem(ViewGroup container, int position) {
        ImageView view = new ImageView(container.getContext());
        view.setScaleType(ImageView.ScaleType.FIT_XY);
        view.setAdjustViewBounds(true);
        // All pages share one click listener, so the entry stored in the view's tag is the only
        // thing that tells the pages apart.
        view.setOnClickListener(this.item);
        view.setTag(this.item.bannerList.get(position));
        ImageLoader.getInstance().displayImage(this.item.bannerList.get(position).getInfo().imageUrl, view, this.displayOptions, new PassImageLoadListener(this));
        container.addView(view);
        return view;
    }

    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
