/*
 * Loads small bitmaps for image views. A hit in the soft-reference cache is shown at once;
 * otherwise the view is cleared and decoding runs through ThreadUtil.executeMore, after which the
 * main-thread handler caches the result and delivers it. With a callback the caller decides how to
 * show the bitmap, without one it is set on the view directly.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.util.ThreadUtil;

import java.io.File;
import java.lang.ref.SoftReference;
import java.util.HashMap;

/**
 * 相册缩略图：后台解码（有系统缩略图用缩略图，否则把原图缩小），解码结果按原图路径缓存
 */
public class BitmapCache {
	private static final int THUMB_SIZE = 256;
	private final Handler h = new Handler(Looper.getMainLooper());
	/**
	 * Soft references let the runtime reclaim bitmaps under memory pressure; a cleared entry
	 * counts as a miss.
	 */
	private final HashMap<String, SoftReference<Bitmap>> imageCache = new HashMap<String, SoftReference<Bitmap>>();

	public void displayBmp(final ImageView iv, final String thumbPath, final String sourcePath, final ImageCallback callback) {
		if (TextUtils.isEmpty(thumbPath) && TextUtils.isEmpty(sourcePath)) {
			return;
		}
		// The source path is the key when present, so a bitmap decoded from the thumbnail is
		// stored under the source path.
		final String key = TextUtils.isEmpty(sourcePath) ? thumbPath : sourcePath;
		SoftReference<Bitmap> reference = imageCache.get(key);
		Bitmap cached = reference == null ? null : reference.get();
		if (cached != null) {
			if (callback != null) {
				callback.imageLoad(iv, cached, sourcePath);
			} else {
				iv.setImageBitmap(cached);
			}
			return;
		}
		// Clears the view so it does not keep an earlier image while this one loads.
		iv.setImageBitmap(null);
		ThreadUtil.executeMore(new Runnable() {
			@Override
			public void run() {
				Bitmap thumb = null;
				// Falls back to the source when the thumbnail file is missing or does not decode.
				if (!TextUtils.isEmpty(thumbPath) && new File(thumbPath).exists()) {
					thumb = decode(thumbPath);
				}
				if (thumb == null && !TextUtils.isEmpty(sourcePath)) {
					thumb = decode(sourcePath);
				}
				// If both decodes fail nothing is cached and the view stays blank.
				if (thumb == null) return;
				final Bitmap bitmap = thumb;
				h.post(new Runnable() {
					@Override
					public void run() {
						imageCache.put(key, new SoftReference<Bitmap>(bitmap));
						if (callback != null) {
							callback.imageLoad(iv, bitmap, sourcePath);
						} else {
							iv.setImageBitmap(bitmap);
						}
					}
				});
			}
		});
	}

	/**
	 * 按2的幂缩小到边长不小于THUMB_SIZE
	 */
	private static Bitmap decode(String path) {
		BitmapFactory.Options opts = new BitmapFactory.Options();
		opts.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, opts);
		int sample = 1;
		// Doubles the sample only while halving again keeps both sides at least 256. Example
		// 3000x2000: sample 2 and 4 pass, 8 would give height 250, so sample 4 decodes to 750x500.
		while (opts.outWidth / (sample * 2) >= THUMB_SIZE && opts.outHeight / (sample * 2) >= THUMB_SIZE) {
			sample *= 2;
		}
		opts.inJustDecodeBounds = false;
		opts.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, opts);
	}

	public interface ImageCallback {
		void imageLoad(ImageView imageView, Bitmap bitmap, Object... params);
	}
}
