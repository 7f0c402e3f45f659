/*
 * Builds each page of the simple banner: a centre-cropped image filling the page, with a
 * single-line white title on a translucent strip along the bottom. Image loading goes through
 * GlideUtils with a placeholder drawable.
 */
package com.norrotra.aijiatianluo.widget.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;

/**
 * 图片轮播，标题压在图片底部
 */
public class BannerAdapter extends BannerBaseAdapter<BannerBean> {

    public BannerAdapter(Context context) {
        super(context);
    }

    @Override
    protected View createView(BannerBean item) {
        FrameLayout page = new FrameLayout(mContext);
        ImageView image = new ImageView(mContext);
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        page.addView(image, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The item's image string goes through StringUtils.urlNewImg before loading, and
        // iv_banner_first is passed as the placeholder image.
        GlideUtils.loadImage(StringUtils.urlNewImg(item.image), R.drawable.iv_banner_first, image);
        TextView title = new TextView(mContext);
        title.setText(item.title);
        title.setTextColor(Color.WHITE);
        // The ARGB colour has a partial alpha, so the image still shows under the title strip.
        title.setBackgroundColor(0x66000000);
        title.setSingleLine(true);
        // Padding is 8 dp in pixels. At density 2.0 it gives 16 px left and right and 8 px top and
        // bottom.
        int pad = (int) (8 * mContext.getResources().getDisplayMetrics().density);
        title.setPadding(pad, pad / 2, pad, pad / 2);
        // Bottom gravity with wrap height pins the title strip to the bottom edge over the image.
        page.addView(title, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        return page;
    }
}
