/*
 * Creates the camera folder on demand and decodes image files scaled down toward the screen width.
 * A bounds-only decode reads the size, a power-of-two sample size is chosen from it, and a second
 * decode opens the file again to read the pixels.
 */
package com.norrotra.aijiatianluo.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.norrotra.aijiatianluo.common.AppConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 图片工具类
 */
public class PictureUtil {

    /**
     * 拍照保存目录
     */
    public static File getCameraDir() {
        File dir = new File(AppConfig.camera);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }

    /**
     * 按屏幕宽度缩小读取图片
     */
    public static Bitmap getCropBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        decode(path, options);
        int width = AppConfig.getInstance().getAndroid_Width();
        int sample = 1;
        // The sample doubles while halving once more still leaves the image at least screen-wide.
        // For example, outWidth 4000 and width 1080 gives sample 2, since 4000/4=1000 < 1080, and
        // the bitmap decodes 2000 pixels wide. A width of 0 or less keeps sample 1.
        while (width > 0 && options.outWidth / (sample * 2) >= width) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return decode(path, options);
    }

    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            // A missing or unreadable file makes both passes return null, so getCropBitmap returns
            // null.
            return null;
        }
    }
}
