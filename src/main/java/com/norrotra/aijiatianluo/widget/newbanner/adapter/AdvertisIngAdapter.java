/*
 * Banner page factory for the ad strip. It shows a local drawable when the entity's resId is
 * non-zero and otherwise loads its banner URL, and it opens the entity's url in
 * MainWebViewActivity on click. createImage is shared with the other LMBanners adapters so all
 * banner pages behave the same.
 */
package com.norrotra.aijiatianluo.widget.newbanner.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;

/**
 * 广告通栏：显示banner图（或本地占位图resId），点击打开url
 */
public class AdvertisIngAdapter implements LMBanners.LBaseAdapter<HomeBlockEntity.AllDataEntity> {
    private Context cxt;

    public AdvertisIngAdapter(Context context) {
        this.cxt = context;
    }

    @Override
    public View getView(LMBanners banners, Context context, int position, HomeBlockEntity.AllDataEntity data) {
        // The context saved in the constructor is used, not the one LMBanners passes in, so clicks
        // can use it as an Activity.
        return createImage(cxt, data.getResId(), data.getBanner(), data.getUrl(), data.getTitle());
    }

    /**
     * 轮播页：resId不为0时显示本地图，否则显示图片地址；有链接时点击在网页里打开
     */
    static View createImage(final Context cxt, int resId, String img, final String url, final String title) {
        ImageView imageView = new ImageView(cxt);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Zero means no local image; any other value is used as a drawable resource and the URL is
        // ignored.
        if (resId != 0) {
            GlideUtils.loadImage(resId, imageView);
        } else {
            GlideUtils.loadImage(StringUtils.urlNewImg(img), R.drawable.iv_banner_first, imageView);
        }
        // A click handler is only attached when there is a url and the context is an Activity,
        // because navTo needs an Activity. Otherwise the image is not clickable.
        if (StringUtils.isNotEmpty(url) && cxt instanceof Activity) {
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MainWebViewActivity.navTo((Activity) cxt, url, title);
                }
            });
        }
        return imageView;
    }
}
