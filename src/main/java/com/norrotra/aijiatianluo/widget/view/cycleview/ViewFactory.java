/*
 * Builds banner ImageViews from the view_banner layout, either from a drawable resource id or from
 * a Banner's image URL. The layout's root must be an ImageView for the cast to work.
 */
package com.norrotra.aijiatianluo.widget.view.cycleview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.Banner;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;

public class ViewFactory {

    /**
     * 将一个ImageView视图对象返回
     */
    public static ImageView getImageView(Context context, int ResId) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.view_banner, null);
        imageView.setBackgroundResource(ResId);
        return imageView;
    }

    public static ImageView getImageView(Context context, Object object) {
        ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(
                R.layout.view_banner, null);
        try {
            // An Integer is a resource id; any other object is cast to Banner, and a failed cast
            // is caught below, leaving the bare view to be returned.
            if (object instanceof Integer) {
                imageView.setBackgroundResource((Integer) object);
            } else {
                Banner ddata = (Banner) object;
                String img = ddata.getImg();
                // A value isHttp accepts loads as given, an empty one shows the iv_reading
                // drawable, and anything else is rewritten by urlNewImg before loading.
                if (!StringUtils.isEmpty(img) && StringUtils.isHttp(img)) {
                    GlideUtils.loadImage(img, imageView);
                } else if (StringUtils.isEmpty(img)) {
                    imageView.setImageResource(R.drawable.iv_reading);
                } else {
                    img = StringUtils.urlNewImg(img);
                    GlideUtils.loadImage(img, imageView);
                }
            }

        } catch (Exception e) {

            e.printStackTrace();
        }

        return imageView;
    }
}
