/*
 * Adapter for the neighbourhood-circle banner. It passes each CircleBanner's resId, banner, url
 * and title to AdvertisIngAdapter.createImage, so pages look and click like the ad strip.
 */
package com.norrotra.aijiatianluo.widget.newbanner.adapter;

import android.content.Context;
import android.view.View;

import com.norrotra.aijiatianluo.data.entitys.circle.CircleBanner;

/**
 * 邻里圈顶部轮播
 */
public class NeibUrlImgAdapter implements LMBanners.LBaseAdapter<CircleBanner> {
    private Context cxt;

    public NeibUrlImgAdapter(Context context) {
        this.cxt = context;
    }

    @Override
    public View getView(LMBanners banners, Context context, int position, CircleBanner data) {
        return AdvertisIngAdapter.createImage(cxt, data.getResId(), data.getBanner(), data.getUrl(), data.getTitle());
    }
}
