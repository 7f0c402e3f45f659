/*
 * Base activity that offers header helpers, a double-tap guard and a progress dialog shown after a
 * delay. progressDialog is created in onCreate, so reShow, reShowWait and reShowQuick depend on
 * onCreate having run. The delayed shows post to handler and check canShow, which dismiss clears,
 * so a dismiss within the one-second window prevents the show. BaseReceive forwards one broadcast
 * action to the Dopush hook.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.magicwindow.Session;

import com.avos.avoscloud.AVAnalytics;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.receiver.BroadReceiver;

public class BaseProgressActivity extends BaseOriginActivity {

	protected BaseProgressActivity cxt;
	public ProgressDialog progressDialog;
	private boolean canShow = true;
	/**
	 * Carries only the delayed shows; it is nulled in onDestroy, so the reShow methods must not
	 * run after that.
	 */
	private Handler handler = new Handler();
	protected Dialog dialog;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setStatusBar();
		progressDialog = new ProgressDialog(this);
		progressDialog.setMessage(getString(R.string.progress));
		progressDialog.setCanceledOnTouchOutside(false);
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if (canShow && progressDialog != null && cxt != null) {
				}
			}
		}, 1000);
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

	private long lastClickTime = 0L;

	/**
	 * A press within 300 ms of the last accepted one is blocked, and only accepted presses move
	 * lastClickTime.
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

	/**
	 * Stops the back key from cancelling the dialog.
	 */
	protected void setUnCanceled() {
		if (progressDialog != null) {
			progressDialog.setCancelable(false);
		}
	}

	protected void setTitle(String title) {
		TextView header_title = (TextView) findViewById(R.id.header_title);
		header_title.setText(title);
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
	 * Shows the header's right text button and attaches the caller's listener.
	 */
	protected void setRight(String right, View.OnClickListener click) {
		TextView header_right = (TextView) findViewById(R.id.header_right);
		header_right.setVisibility(View.VISIBLE);
		header_right.setText(right);
		header_right.setOnClickListener(click);
	}

	protected void setRightImg(int rightImgId, View.OnClickListener click) {
		ImageView header_right = (ImageView) findViewById(R.id.header_right_img);
		header_right.setVisibility(View.VISIBLE);
		header_right.setImageResource(rightImgId);
		header_right.setOnClickListener(click);
	}

	public void dismiss() {
		this.canShow = false;
		if (this.progressDialog != null && progressDialog.isShowing()) {
			this.progressDialog.dismiss();
		}
	}

	/**
	 * Does nothing until subclasses set cxt, because it reads the failure text through it.
	 */
	protected void setFailed() {
		if (this.progressDialog != null && cxt != null) {
			this.progressDialog.setMessage(cxt.getString(R.string.progress_fail));
			this.progressDialog.setCanceledOnTouchOutside(true);
		}
	}

	public void setFailed(String text) {
		if (this.progressDialog != null) {
			this.progressDialog.setMessage(text);
			this.progressDialog.setCanceledOnTouchOutside(true);
		}
	}

	/**
	 * Keeps whatever message is already set; reShowWait does the same but sets the wait text
	 * first.
	 */
	public void reShow() {
		this.canShow = true;
		this.progressDialog.setCanceledOnTouchOutside(false);
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				if (canShow) {
					progressDialog.show();
				}
			}
		}, 1000);
	}

	public void reShowWait() {
		this.canShow = true;
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setMessage("请稍后");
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
	 * Unlike the delayed variants, this shows at once and also blocks the back key.
	 */
	protected void reShowQuick() {
		this.canShow = true;
		this.progressDialog.setMessage("请稍后");
		this.progressDialog.setCanceledOnTouchOutside(false);
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	protected void onResume() {
		Session.onResume(this);
		AVAnalytics.onResume(this.cxt);
		super.onResume();
	}

	protected void onPause() {
		AVAnalytics.onPause(this.cxt);
		Session.onPause(this);
		super.onPause();
	}

	protected void finishwithAnim() {
		finish();
		overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
	}

	/**
	 * Empty hook called by BaseReceive; subclasses override it to react to the push action.
	 */
	protected void Dopush() {

	}

	public class BaseReceive extends BroadReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Only the action "cn.norrotra.pushsend" triggers Dopush; other actions are ignored.
			if (intent.getAction().equals("cn.norrotra.pushsend")) {
				Dopush();
			}
		}
	}

	@Override
	protected void onDestroy() {
		dismiss();
		super.onDestroy();
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
