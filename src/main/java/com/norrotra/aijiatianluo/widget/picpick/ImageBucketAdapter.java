package com.norrotra.aijiatianluo.widget.picpick;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.util.NorroTraUtil;

import java.util.List;

/**
 * 相册列表：每格显示封面（第一张图）、相册名和张数
 */
public class ImageBucketAdapter extends BaseAdapter {
	private Activity act;
	private List<ImageBucket> dataList;
	private BitmapCache cache;

	private final BitmapCache.ImageCallback callback = new BitmapCache.ImageCallback() {
		@Override
		public void imageLoad(ImageView imageView, Bitmap bitmap, Object... params) {
			// 复用的格子已换成别的相册时不再设置
			if (imageView != null && bitmap != null && params[0] != null && params[0].equals(imageView.getTag())) {
				imageView.setImageBitmap(bitmap);
			}
		}
	};

	public ImageBucketAdapter(Activity act, List<ImageBucket> list) {
		this.act = act;
		this.dataList = list;
		this.cache = new BitmapCache();
	}

	@Override
	public int getCount() {
		return dataList == null ? 0 : dataList.size();
	}

	@Override
	public Object getItem(int position) {
		return dataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Holder holder;
		if (convertView == null) {
			LinearLayout cell = new LinearLayout(act);
			cell.setOrientation(LinearLayout.VERTICAL);
			int pad = NorroTraUtil.dip2px(act, 4);
			cell.setPadding(pad, pad, pad, pad);
			holder = new Holder();
			holder.iv = new ImageView(act);
			holder.iv.setScaleType(ImageView.ScaleType.CENTER_CROP);
			holder.iv.setBackgroundColor(Color.parseColor("#EEEEEE"));
			cell.addView(holder.iv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					NorroTraUtil.dip2px(act, 100)));
			holder.name = new TextView(act);
			holder.name.setGravity(Gravity.CENTER);
			holder.name.setSingleLine(true);
			holder.name.setTextColor(Color.parseColor("#333333"));
			cell.addView(holder.name, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));
			cell.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
			convertView = cell;
			convertView.setTag(holder);
		} else {
			holder = (Holder) convertView.getTag();
		}
		ImageBucket item = dataList.get(position);
		holder.name.setText(item.bucketName + "(" + item.count + ")");
		if (item.imageList != null && item.imageList.size() > 0) {
			ImageItem cover = item.imageList.get(0);
			holder.iv.setTag(cover.imagePath);
			cache.displayBmp(holder.iv, cover.thumbnailPath, cover.imagePath, callback);
		} else {
			holder.iv.setTag(null);
			holder.iv.setImageBitmap(null);
		}
		return convertView;
	}

	private static class Holder {
		ImageView iv;
		TextView name;
	}
}
