/*
 * Base activity for screens that pick and crop a photo and upload images: onActivityResult hands
 * every result to CropHelper.handleResult with this activity as the CropHandler. Here the
 * CropHandler callbacks are empty and getCropParams returns null until a subclass overrides them.
 * It also keeps a waiting dialog whose delayed display is gated by canShow. Across the lifecycle
 * it registers cxt with AppManager and AVAnalytics, and it reports upload outcomes to handler as
 * messages. Neither cxt nor handler is assigned in this class, yet the lifecycle, dialog and
 * upload code all read them, so subclasses are expected to set both.
 */
package com.norrotra.aijiatianluo.ui.photocropper;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.FileUploadUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;

import java.util.ArrayList;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

import okhttp3.MediaType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 从相机或者相册中获取一张照片，然后进行裁剪。
 */
public class BasePhotoCropActivity extends SwipeBackActivity implements CropHandler {

	/**
	 * Gets messages 22, 101 and 102 from the upload callback and runs the delayed dialog show in
	 * reShowWait.
	 */
	protected MyHandler handler;
	protected Activity cxt;
	protected int uid = 0;
	/**
	 * Holds the file value from the first entry of the data array of the last successful upload.
	 */
	protected String img;
	/**
	 * Gate read by the delayed show in reShowWait; dismiss, onDestroy and a successful upload
	 * clear it so a pending show is skipped.
	 */
	protected boolean canShow = true;
	private ProgressDialog progressDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Called after super so CropHelper sees every request code, including ones this activity
		// did not start.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	public void onPhotoCropped(Uri uri) {
	}

	@Override
	public void onCropCancel() {
	}

	@Override
	public void onCropFailed(String message) {
	}

	@Override
	public CropParams getCropParams() {
		return null;
	}

	@Override
	public Activity getContext() {
		return this;
	}

	@Override
	public void setUri(Uri uri) {

	}

	@Override
	protected void onStart() {
		super.onStart();
		AppManager app = AppManager.getAppManager();
		app.addActivity(cxt);
	}

	/**
	 * 一秒后显示等待对话框（期间调用dismiss则不显示）
	 */
	public void reShowWait() {

		// Example: reShowWait at 0 ms followed by dismiss at 400 ms clears canShow, so the
		// runnable firing at 1000 ms leaves the dialog hidden. Swipe-back stays disabled until
		// dismiss turns it back on.
		canShow = true;
		setSwipeBackEnable(false);
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setMessage("请稍后");
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (canShow) {
					progressDialog.show();
				}
			}
		}, 1000);
	}

	/**
	 * 立即显示等待对话框
	 */
	protected void reShowQuick() {

		// Unlike reShowWait, nothing is delayed here; canShow is still set so the flag matches a
		// visible dialog.
		canShow = true;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		setSwipeBackEnable(false);
		progressDialog.setMessage("请稍后");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	protected void setRight(String right, View.OnClickListener click) {
		TextView header_right = (TextView) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText(right);
		header_right.setOnClickListener(click);
	}

	/**
	 * Turns an existing dialog into a failure message and lets an outside touch close it; it does
	 * nothing if the dialog was never created or cxt is null.
	 */
	protected void setFailed() {
		if (progressDialog != null && cxt != null) {
			progressDialog.setMessage(cxt.getString(R.string.progress_fail));
			progressDialog.setCanceledOnTouchOutside(true);
		}
	}

	public void dismiss() {
		canShow = false;
		setSwipeBackEnable(true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	protected void setTitle(String title) {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(title);
	}

	@Override
	protected void onDestroy() {
		// The cached crop file is cleared only when a subclass returns crop params. canShow is
		// cleared before dismissing so that a delayed show still pending cannot open the dialog on
		// a destroyed activity.
		if (getCropParams() != null)
			CropHelper.clearCachedCropFile(getCropParams().uri);
		canShow = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
		super.onDestroy();
		AppManager app = AppManager.getAppManager();
		app.removeActivity(cxt);
		cxt = null;
	}

	@Override
	protected void onResume() {
		super.onResume();
		AVAnalytics.onResume(cxt);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(cxt);
	}

	@Override
	public void onBackPressed() {
		finishwithAnim();
	}

	protected void finishwithAnim() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * 上传单张图片
	 */
	protected synchronized void postMethod(String path, String action) {

		// Wraps the path in a one-element list for the list overload, which also makes message 22
		// fire when the upload succeeds.
		List<String> imgs = new ArrayList<>(1);
		imgs.add(path);
		postMethod(imgs, action);
	}


	/**
	 * 上传多张图片
	 */
	protected synchronized void postMethod(final List<String> imageUrlList, final String url) {

		FileUploadUtil.uploadFile(url, "img", imageUrlList, MediaType.parse("image/*"), new FileUploadUtil.ResponseCallback() {
			@Override
			public void response(String s) {
				try {
					dismiss();
					JSONObject result = new JSONObject(s);
					String errorCode = result.optString("code");
					// With an OK code and a non-empty data array, img takes the first entry's
					// file. Message 22 is sent only for single-file lists, and 101 follows it. An
					// empty array, a non-OK code or unparseable JSON sends 102 instead.
					if (StringUtils.isResponseOK(errorCode)) {
						JSONArray data = result.getJSONArray("data");
						if (data != null && data.length() > 0) {
							img = data.optJSONObject(0).optString("file");
							canShow = false;
							if (imageUrlList.size() == 1) {
								handler.sendEmptyMessage(22);
							}
							handler.sendEmptyMessage(101);
						} else {
							handler.sendEmptyMessage(102);
						}
					} else {
						handler.sendEmptyMessage(102);
					}
				} catch (JSONException e) {
					handler.sendEmptyMessage(102);
					L.e("upload", "图片上传失败");
				}
			}

			@Override
			public void onError() {
				dismiss();
				// The toast is posted through runOnUiThread, so this callback is not assumed to
				// run on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						T.showShort("服务器开小差");
					}
				});

			}
		});

	}


	/**
	 * 获取状态栏高度
	 */
	protected int getStatusBarHeight() {
		int result = 0;
		try {
			// Reads the status_bar_height id from the platform's internal dimension class by
			// reflection and converts it to pixels; any failure on the way yields 38.
			Class<?> c = Class.forName("com.android.internal.R$dimen");
			Object obj = c.newInstance();
			int x = Integer.parseInt(c.getField("status_bar_height").get(obj).toString());
			result = getResources().getDimensionPixelSize(x);
		} catch (Exception e) {
			result = 38;
			L.e("error", e.toString());
		}
		return result;
	}

	/**
	 * 设置状态栏颜色
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setStatusBar() {

		Window window = getWindow();
		int height = getStatusBarHeight();
		ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
		// From Lollipop on, the system paints the bar colour, and fitsSystemWindows on the first
		// content child keeps that child's content out from under the bar.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			//由系统绘制状态栏背景色
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_bd));
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, true);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
				// Example: with a height of 72 and a child top margin of 0, the margin becomes 72,
				// so content starts below the translucent bar. The height check skips a child that
				// is already the inserted bar view.
				if (lp != null && lp.topMargin < height && lp.height != height) {
					ViewCompat.setFitsSystemWindows(mChildView, false);
					// 需要调整顶部内容
					lp.topMargin += (height);// 和状态栏内容不重叠
					mChildView.setLayoutParams(lp);
				}
			}
			View statusBarView = mContentView.getChildAt(0);
			if (statusBarView != null) {

				// On a repeat call, child 0 is the bar inserted earlier, recognised by its height,
				// so it is only recoloured.
				if (statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == height) {
					// 避免重复调用时多次添加View
					statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
					return;
				}
			}

			// Otherwise a plain view as tall as the status bar is inserted at index 0 as the
			// coloured bar; below KitKat nothing is changed.
			statusBarView = new View(this);
			ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(android.view.ViewGroup.LayoutParams.MATCH_PARENT, height);
			statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
			mContentView.addView(statusBarView, 0, lp);
		}
	}
}
