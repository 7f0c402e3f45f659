/*
 * Adapter for the home-page top banner. It passes each IndexTurnEntity's resId, banner, url and
 * title to AdvertisIngAdapter.createImage, so pages behave like the other banners.
 */
package com.norrotra.aijiatianluo.widget.newbanner.adapter;

import android.content.Context;
import android.view.View;

import com.norrotra.aijiatianluo.data.entitys.HomeFuncEntity;

/**
 * 首页顶部轮播
 */
public class UrlImgAdapter implements LMBanners.LBaseAdapter<HomeFuncEntity.IndexTurnEntity> {
    private Context cxt;

    public UrlImgAdapter(Context context) {
        this.cxt = context;
    }

    @Override
    public View getView(LMBanners banners, Context context, int position, HomeFuncEntity.IndexTurnEntity data) {
        return AdvertisIngAdapter.createImage(cxt, data.getResId(), data.getBanner(), data.getUrl(), data.getTitle());
    }
}
