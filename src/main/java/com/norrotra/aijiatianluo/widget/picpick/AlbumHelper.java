/*
 * Reads the images from the media store, newest first, and groups them into ImageBucket objects by
 * bucket id. Each image gets its thumbnail path from a separate thumbnails query keyed by image
 * id. A single shared instance from getHelper holds the context from the first init call and keeps
 * the last scan for reuse. init must run before getImagesBucketList, since the content resolver is
 * set there.
 */
package com.norrotra.aijiatianluo.widget.picpick;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 扫描媒体库，把图片按所在相册（文件夹）分组
 */
public class AlbumHelper {
	private static AlbumHelper instance;
	private Context context;
	private ContentResolver cr;
	/**
	 * Insertion order, so the bucket with the newest image comes first.
	 */
	private final LinkedHashMap<String, ImageBucket> bucketList = new LinkedHashMap<String, ImageBucket>();
	/**
	 * Set only after a scan completes; a failed query leaves it false so the next call scans
	 * again.
	 */
	private boolean hasBuildImagesBucketList = false;

	private AlbumHelper() {
	}

	public static AlbumHelper getHelper() {
		if (instance == null) {
			instance = new AlbumHelper();
		}
		return instance;
	}

	public void init(Context context) {
		// Only the first context is kept; later calls change nothing.
		if (this.context == null) {
			this.context = context;
			cr = context.getContentResolver();
		}
	}

	/**
	 * @param refresh true时重新扫描，否则用上次的结果
	 */
	public List<ImageBucket> getImagesBucketList(boolean refresh) {
		if (refresh || !hasBuildImagesBucketList) {
			buildImagesBucketList();
		}
		// 每次列出都从未勾选开始，上次的勾选不带过来
		for (ImageBucket bucket : bucketList.values()) {
			for (ImageItem item : bucket.imageList) {
				item.isSelected = false;
			}
		}
		// A new list each call, but the bucket and item objects are shared with the cache and with
		// earlier callers.
		return new ArrayList<ImageBucket>(bucketList.values());
	}

	private Map<String, String> getThumbnails() {
		Map<String, String> thumbnails = new HashMap<String, String>();
		String[] projection = {MediaStore.Images.Thumbnails.IMAGE_ID, MediaStore.Images.Thumbnails.DATA};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Thumbnails.EXTERNAL_CONTENT_URI, projection, null, null, null);
			while (cur != null && cur.moveToNext()) {
				// Keyed by image id; if one image has several thumbnail rows, the last one read
				// wins.
				thumbnails.put(cur.getString(0), cur.getString(1));
			}
		} catch (Exception e) {
			// On failure the map is returned with whatever was read, and images without an entry
			// get a null thumbnail path.
			e.printStackTrace();
		} finally {
			if (cur != null) cur.close();
		}
		return thumbnails;
	}

	private void buildImagesBucketList() {
		// Cleared first, so a scan that fails partway leaves only the buckets read before the
		// failure.
		bucketList.clear();
		Map<String, String> thumbnails = getThumbnails();
		String[] columns = {MediaStore.Images.Media._ID, MediaStore.Images.Media.BUCKET_ID,
				MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME};
		Cursor cur = null;
		try {
			cur = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
			while (cur != null && cur.moveToNext()) {
				String id = cur.getString(0);
				String bucketId = cur.getString(1);
				String path = cur.getString(2);
				String bucketName = cur.getString(3);
				ImageBucket bucket = bucketList.get(bucketId);
				if (bucket == null) {
					bucket = new ImageBucket();
					bucket.imageList = new ArrayList<ImageItem>();
					bucket.bucketName = bucketName;
					bucketList.put(bucketId, bucket);
				}
				// Equals the number of items in imageList.
				bucket.count++;
				ImageItem imageItem = new ImageItem();
				imageItem.imageId = id;
				imageItem.imagePath = path;
				imageItem.thumbnailPath = thumbnails.get(id);
				bucket.imageList.add(imageItem);
			}
			hasBuildImagesBucketList = true;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (cur != null) cur.close();
		}
	}
}
