/*
 * Loads images with Glide from a URL, resource id or file into an ImageView, tying each request to
 * the view's context. In the overloads that take a placeholder, it is also used as the error
 * image. The Target overload and getBitmap use the AppController instance as context instead.
 */
package com.norrotra.aijiatianluo.util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.target.Target;
import com.norrotra.aijiatianluo.common.AppController;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Glide 图片加载；占位图也用作失败图
 */
public class GlideUtils {

    public static void loadImage(String url, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    public static void loadImage(String url, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(url).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(int resId, ImageView imageView) {
        Glide.with(imageView.getContext()).load(resId).into(imageView);
    }

    public static void loadImage(int resId, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(resId).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(File file, ImageView imageView) {
        Glide.with(imageView.getContext()).load(file).into(imageView);
    }

    public static void loadImage(File file, int placeholder, ImageView imageView) {
        Glide.with(imageView.getContext()).load(file).placeholder(placeholder).error(placeholder).into(imageView);
    }

    public static void loadImage(String url, Target<GlideDrawable> target) {
        // The load is bound to the AppController instance rather than to a page, so it is not
        // cancelled when a page closes.
        Glide.with(AppController.getInstance()).load(url).into(target);
    }

    /**
     * 同步取图，不能在主线程调用
     */
    public static Bitmap getBitmap(String url) throws FileNotFoundException {
        try {
            // get() blocks until the image is decoded at original size. Any failure, including
            // interruption, is rethrown as FileNotFoundException carrying the URL, so callers
            // handle one exception type.
            return Glide.with(AppController.getInstance()).load(url).asBitmap()
                    .into(Target.SIZE_ORIGINAL, Target.SIZE_ORIGINAL).get();
        } catch (Exception e) {
            throw new FileNotFoundException(url);
        }
    }
}
