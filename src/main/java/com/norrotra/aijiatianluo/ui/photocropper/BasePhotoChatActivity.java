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
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.L;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

/**
 * 聊天页的基类：发图片时从相机或相册取一张，结果经 CropHelper 交给子类的 onPhotoCropped
 */
public class BasePhotoChatActivity extends SwipeBackActivity implements CropHandler {

	protected Activity cxt;
	private ProgressDialog progressDialog;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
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
		L.e("crop", message);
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

	protected void setTitle(String title) {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(title);
	}

	protected void setFailed() {
		if (progressDialog != null && cxt != null) {
			progressDialog.setMessage(cxt.getString(R.string.progress_fail));
			progressDialog.setCanceledOnTouchOutside(true);
		}
	}

	public void dismiss() {
		setSwipeBackEnable(true);
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onDestroy() {
		if (getCropParams() != null)
			CropHelper.clearCachedCropFile(getCropParams().uri);
		super.onDestroy();
		cxt = null;
	}

	/**
	 * 获取状态栏高度
	 */
	protected int getStatusBarHeight() {
		int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
		return resourceId > 0 ? getResources().getDimensionPixelSize(resourceId) : 38;
	}

	/**
	 * 设置状态栏颜色
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	protected void setStatusBar() {
		Window window = getWindow();
		ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(getResources().getColor(R.color.blue_bd));
			View mChildView = mContentView.getChildAt(0);
			if (mChildView != null) {
				ViewCompat.setFitsSystemWindows(mChildView, true);
			}
		} else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			View statusBarView = new View(this);
			statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
			mContentView.addView(statusBarView, 0,
					new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, getStatusBarHeight()));
		}
	}
}
