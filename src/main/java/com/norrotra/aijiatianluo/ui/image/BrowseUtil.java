/*
 * Static helpers that open ImagePagerActivity. Each overload puts its images into an Intent under
 * a key, together with an IMAGE_TYPE code that tells the activity which key to read and which
 * fragment to build. Most overloads also put a starting page index. The key and type constants
 * come from ImagePagerActivity, so both sides must change together.
 */
package com.norrotra.aijiatianluo.ui.image;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;

/**
 * @类描述：图片查看
 */
public class BrowseUtil {


	/**
	 * 加载网络图片
	 */
	public static void imageBrower(Context cxt, int position, int type, ArrayList urls) {
		// The type argument picks the key the list is stored under. For any type other than
		// TYPE_BITMAPS or TYPE_URLS, neither the list nor IMAGE_TYPE is put, so the activity falls
		// back to its default type.
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		switch (type) {
		case ImagePagerActivity.TYPE_BITMAPS:
			// The literal keys "bitmaps" and "urls" must match the literals ImagePagerActivity
			// reads back.
			bundle.putParcelableArrayList("bitmaps", urls);
			intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_BITMAPS);
			break;
		case ImagePagerActivity.TYPE_URLS:
			bundle.putParcelableArrayList("urls", urls);
			intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_URLS);
			break;
		}
		intent.putExtras(bundle);
		// Position is the zero-based start page. If it is -1, the activity hides its page
		// indicator.
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		cxt.startActivity(intent);
	}



	/**
	 * 加载本地图片
	 */
	public static void imageBrower(Context cxt, String[] path, int position) {
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		// The array goes in as a String[] extra, which the activity reads with getStringArrayExtra
		// under TYPE_PATHS.
		intent.putExtra(ImagePagerActivity.IMAGE_PATHS, path);
		intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_PATHS);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		cxt.startActivity(intent);
	}
	/**
	 * 加载本地图片2
	 * @param cxt
	 * @param path
	 * @param position
	 */
	public static void imageBrower(Context cxt, ArrayList path, int position) {
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		Bundle bundle = new Bundle();
		// This overload uses the same IMAGE_PATHS key as the String[] overload. The TYPE_PATHS2
		// code tells the activity to read a list instead of an array.
		bundle.putParcelableArrayList(ImagePagerActivity.IMAGE_PATHS, path);
		intent.putExtras(bundle);
		intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_PATHS2);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_INDEX, position);
		cxt.startActivity(intent);
	}
	/**
	 * 加载本地图片
	 * @param cxt
	 * @param imgId
	 */
	public static void imageBrower(Context cxt, int imgId) {
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		// No EXTRA_IMAGE_INDEX is put, so the activity reads -1 and hides the indicator for this
		// single image.
		intent.putExtra(ImagePagerActivity.IMAGE_ID, imgId);
		intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_Local);
		cxt.startActivity(intent);
	}
	/**
	 * 加载网络图片
	 * @param cxt
	 * @param urls
	 */
	public static void imageBrower(Context cxt, String urls) {
		Intent intent = new Intent(cxt, ImagePagerActivity.class);
		// A single URL goes in as a String extra. No index is put, so the indicator is hidden as
		// well.
		intent.putExtra(ImagePagerActivity.IMAGE_TYPE, ImagePagerActivity.TYPE_URL);
		intent.putExtra(ImagePagerActivity.EXTRA_IMAGE_URLS, urls);
		cxt.startActivity(intent);
	}
}
