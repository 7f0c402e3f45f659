/*
 * Base activity for screens that collect up to maxcount picture paths in a BimpHeiqi holder, show
 * them in a grid and upload them. showPicDialog asks for camera and storage permissions, then
 * opens a DialogCrop with a fresh PicParams. onActivityResult for request code 1 adds that path to
 * Bimp.drr, and each onResume saves any paths not yet processed on a background thread. postPicImg
 * uploads Bimp.drrl and reports back through handler messages 101 and 102. Subclasses must assign
 * cxt, handler and adapter, because onResume, reShowWait and onDestroy use them without null
 * checks.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.Manifest;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.avos.avoscloud.AVAnalytics;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.data.http.FileUploadUtil;
import com.norrotra.aijiatianluo.ui.photocropper.CropHelper;
import com.norrotra.aijiatianluo.ui.photocropper.PicParams;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;
import com.norrotra.aijiatianluo.widget.picpick.BimpHeiqi;
import com.norrotra.aijiatianluo.widget.picpick.PhotoActivity;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogCrop;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import okhttp3.MediaType;

import org.json.JSONException;
import org.json.JSONObject;

public class BasePicActivity extends BaseOriginActivity {

	protected Handler handler;
	/**
	 * Upper bound on collected pictures; the grid shows its add tile only while the count is below
	 * it.
	 */
	protected int maxcount = 5;
	public ProgressDialog progressDialog;
	/**
	 * Cleared by dismiss so that a delayed show already posted by reShowWait does nothing if
	 * dismiss ran first.
	 */
	private boolean canShow = true;
	protected GridAdapter adapter;
	protected BasePicActivity cxt;
	protected int uid = 0;
	protected String installationId;
	/**
	 * A successful upload sends message 101 only when this is true.
	 */
	public boolean isSendHand = false;
	protected BimpHeiqi Bimp;
	protected PicParams picParams;
	protected String StringImg;
	/**
	 * Pixel side of each square grid cell, set by setItemWidth and read in getView; it stays 0
	 * until setItemWidth runs.
	 */
	protected int width;
	protected DialogConfirm dailog = null;
	protected DialogCrop dialogCrop = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar();
		Bimp = new BimpHeiqi();
		installationId = AppConfig.getInstance().getInstallationId();
		uid = AppConfig.getInstance().getUid();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			if (isFastDoubleClick()) {
				return true;
			}
		}
		return super.dispatchTouchEvent(ev);
	}
  //连击控制 
	private long lastClickTime = 0L;

	/**
	 * lastClickTime moves only on accepted presses, so presses at t, t+200 and t+400 ms give
	 * blocked (200 ≤ 300) for the second and accepted (400 > 300) for the third.
	 */
	private boolean isFastDoubleClick() {
		boolean canClick = false;
		long time = System.currentTimeMillis();
		long truetimeD = time - lastClickTime;
		if (truetimeD <= 300L) {
			canClick = true;
		} else {
			lastClickTime = time;
		}
		return canClick;
	}

	protected void setTitle(String title) {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(title);
	}

	@Override
	protected void onStart() {
		super.onStart();
		AppManager app = AppManager.getAppManager();
		app.addActivity(cxt);
	}

	protected void setLeftBack() {
		View view = findViewById(R.id.header_left);
		view.setVisibility(View.VISIBLE);
		view.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				finishwithAnim();
			}
		});
	}

	/**
	 * Creates the dialog lazily and makes it non-cancelable, then shows it after one second unless
	 * dismiss ran in between.
	 */
	public void reShowWait() {
		canShow = true;
		if (progressDialog == null) {
			progressDialog = new ProgressDialog(this);
		}
		progressDialog.setCancelable(false);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage("请稍后");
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
	 * Only changes the message and allows cancelling by an outside touch; it does not show the
	 * dialog.
	 */
	public void setFailed(String text) {
		if (progressDialog != null) {
			progressDialog.setMessage(text);
			progressDialog.setCanceledOnTouchOutside(true);
		}
	}

	public void dismiss() {
		canShow = false;
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Request code 1 reads the path held in picParams, the object showPicDialog handed to
		// DialogCrop.
		switch (requestCode) {
		case 1:
			try {
				File f = new File(picParams.path);
				// The captured path is added only while below maxcount
				// and only if the file exists. A null picParams or path throws
				// NullPointerException, which is logged and the result dropped.
				if (Bimp.drr.size() < maxcount && resultCode == RESULT_OK && f.exists()) {
					Bimp.drr.add(picParams.path);
				}
			} catch (NullPointerException e) {
				L.e("error", e.toString());
			}
			break;
		default:
			break;
		}
	}

	protected void setItemWidth(int margin, int verticalSpacing, int numColumns) {
		// Example: 4 columns, spacing 5 and margin 20 give 35 dp; if dip2px turns that into 70 px
		// on a 1080 px screen, width = (1080 − 70) / 4 = 252 after integer division.
		width = (AppConfig.getInstance().getAndroid_Width() - NorroTraUtil.dip2px(cxt, ((numColumns - 1) * verticalSpacing) + margin)) / numColumns;
	}

	/**
	 * Grid of thumbnails for Bimp.drr, followed by one add tile while fewer than maxcount paths
	 * are held.
	 */
	public class GridAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private boolean shape;

		public boolean isShape() {
			return shape;
		}

		public void setShape(boolean shape) {
			this.shape = shape;
		}

		public GridAdapter(Context context) {
			inflater = LayoutInflater.from(context);
		}

		/**
		 * With maxcount 5, three paths give 4 cells and five paths give 5, with no add tile.
		 */
		public int getCount() {
			int size = Bimp.drr.size();
			if (size < maxcount) {
				size++;
			}
			return size;
		}

		public Object getItem(int arg0) {
			return null;
		}

		public long getItemId(int arg0) {
			return 0;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = inflater.inflate(R.layout.item_published_grida, parent, false);
				convertView.setLayoutParams(new AbsListView.LayoutParams(width, width));
				holder = new ViewHolder();
				holder.image = (ImageView) convertView.findViewById(R.id.item_grida_image);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// The cell just past the last path is the add tile: a camera icon when no path exists
			// yet, otherwise the add-picture icon.
			if (position == Bimp.drr.size()) {
				if (position == 0) {
					GlideUtils.loadImage(R.drawable.iv_camera, R.drawable.iv_reading_index, holder.image);
				} else {
					GlideUtils.loadImage(R.drawable.icon_addpic_unfocused, R.drawable.iv_reading_index, holder.image);
				}
			} else {
				GlideUtils.loadImage(new File(Bimp.drr.get(position)), holder.image);
			}
			return convertView;
		}

		public class ViewHolder {
			public ImageView image;
		}
	}

	/**
	 * Shares this activity's Bimp through the BimHelper singleton, and creates a new PicParams on
	 * each grant so that onActivityResult reads the latest one.
	 */
	protected void showPicDialog() {
		BimHelper.getInstance().setBimp(Bimp);
		AcpOptions options = new AcpOptions.Builder().setPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).build();
		Acp.getInstance(cxt).request(options, new AcpListener() {
			@Override
			public void onGranted() {
				picParams = new PicParams();
				new DialogCrop(cxt, picParams, maxcount).show();
			}
			@Override
			public void onDenied(List<String> permissions) {
				T.showShort("权限被拒绝,请去\"设置\"里开启权限");
			}
		});
	}

	protected void onPause() {
		Session.onPause(this);
		AVAnalytics.onPause(cxt);
		super.onPause();
	}

	/**
	 * Bimp.index counts how many entries of drr have already been saved. The background loop saves
	 * each newer path, increments max, pings an open PhotoActivity with message 1, and holds
	 * isCrop true until it reaches the last current entry. notifyDataSetChanged runs straight away
	 * on the UI thread, without waiting for the loop.
	 */
	protected void onResume() {
		Session.onResume(this);
		AVAnalytics.onResume(cxt);
		AVAnalytics.onEvent(cxt, cxt.getLocalClassName(), 1);
		super.onResume();
		ThreadUtil.executeMore(new Runnable() {

			@Override
			public void run() {
				// Locking on Bimp makes overlapping runs from repeated resumes take turns, so the
				// second run finds index already advanced and skips saved entries.
				synchronized (Bimp) {
				while (Bimp.index < Bimp.drr.size()) {
					isCrop = true;
					String path = Bimp.drr.get(Bimp.index);
					CropHelper.saveImageToFile(path);
					Bimp.max++;
					if (PhotoActivity.instance != null) {
						PhotoActivity.instance.handler.sendEmptyMessage(1);
					}
					if (Bimp.index == Bimp.drr.size() - 1) {
						isCrop = false;
					}
					Bimp.index++;
				}
				}
			}
		});
		adapter.notifyDataSetChanged();
	}

	protected void finishwithAnim() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Resets the lists, max and the shared singleton; Bimp.index is left as it is.
	 */
	protected void clearBimp() {
		Bimp.drr.clear();
		Bimp.drrl.clear();
		Bimp.max = 0;
		BimHelper.getInstance().clearBimp();
	}

	/**
	 * Written from the background thread in onResume.
	 */
	public boolean isCrop = false;

	/**
	 * Sends every path in drrl under the field name "img". On a success code it stores data in
	 * StringImg; a failure code or unparsable JSON sends 102; a transport error dismisses the
	 * dialog and shows a toast on the UI thread.
	 */
	public synchronized void postPicImg() {

		// When the first two drrl entries are equal, it re-saves the drr path whose file name is
		// not among the "small_" suffixes. Example: drrl small_a.jpg twice and drr /s/a.jpg,
		// /s/b.jpg give /s/b.jpg. If several paths qualify, the last one wins; paths with two or
		// fewer segments are skipped.
		if (Bimp.drrl.size() >= 2 && Bimp.drrl.get(0).equals(Bimp.drrl.get(1))) {
			ArrayList<String> lists = new ArrayList<String>();
			for (String s : Bimp.drrl) {
				String[] split = s.split("small_");
				if (split.length == 2) {
					lists.add(split[1]);
				}
			}
			String urlRep = "";
			for (String url : Bimp.drr) {
				String[] strings = url.split("/");
				if (strings.length > 2) {
					String string = strings[strings.length - 1];
					if (!lists.contains(string)) {
						urlRep = url;
					}
				}
			}
			CropHelper.saveImageToFile(urlRep);
		}

		FileUploadUtil.uploadFile(StringUtils.getUploadImgURL(), "img", Bimp.drrl, MediaType.parse("image/*"), new FileUploadUtil.ResponseCallback() {

			@Override
			public void response(String response) {
				// The handler is read once, so onDestroy nulling the field cannot cause a failure
				// between the null check and the send.
				Handler h = handler;
				try {
					JSONObject result = new JSONObject(response);
					if (StringUtils.isResponseOK(result.optString("code"))) {
						StringImg = result.optString("data");
						if (isSendHand && h != null) {
							h.sendEmptyMessage(101);
						}
					} else {
						T.showShort(result.optString("msg"));
						if (h != null) {
							h.sendEmptyMessage(102);
						}
					}
				} catch (JSONException e) {
					e.printStackTrace();
					if (h != null) {
						h.sendEmptyMessage(102);
					}
				}
			}

			@Override
			public void onError() {
				dismiss();
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						T.showShort("服务器开小差");
					}
				});
			}
		});
	}

	@Override
	protected void onDestroy() {
		// Dismisses first so canShow blocks pending shows, then drops queued callbacks, clears the
		// shared picture state and unregisters from AppManager.
		dismiss();
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		handler = null;
		clearBimp();
		AppManager app = AppManager.getAppManager();
		app.removeActivity(cxt);
		cxt = null;
	}
}
