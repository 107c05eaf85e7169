/*
 * A ContentType group that wraps a list of Banner items; HomeDataParser builds one for each
 * Banners entry whose list is not empty.
 */
package com.xiaomi.pass.data;

import java.util.List;

public class BannerGroup implements ContentType {

    private List<Banner> bannerList;

    public BannerGroup() {}

    public BannerGroup(List<Banner> bannerList) {
        // Keeps the caller's list itself, not a copy.
        this.bannerList = bannerList;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
}
