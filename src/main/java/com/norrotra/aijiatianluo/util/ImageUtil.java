/*
 * Inserts a bitmap into the system media store. The name "tianluo_" plus the current milliseconds
 * is used as both title and description. The result is true when the store returns a URI, and
 * false for a null bitmap or a failed insert.
 */
package com.norrotra.aijiatianluo.util;

import android.content.ContentResolver;
import android.content.Context;
import android.graphics.Bitmap;
import android.provider.MediaStore;

/**
 * 保存图片到系统相册
 */
public class ImageUtil {

    public static boolean insertImage(Context context, Bitmap bitmap) {
        // Uses the context's own content resolver.
        return insertImage(context, context.getContentResolver(), bitmap);
    }

    public static boolean insertImage(Context context, ContentResolver resolver, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        String name = "tianluo_" + System.currentTimeMillis();
        return MediaStore.Images.Media.insertImage(resolver, bitmap, name, name) != null;
    }
}
