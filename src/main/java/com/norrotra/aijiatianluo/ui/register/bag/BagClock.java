/*
 * Shows a countdown for parcels that have reached the service centre and lets the user choose
 * doorstep delivery or storage. onCreate hands the intent extras to setClock. setClock fills the
 * texts, starts one Handler loop that counts recLen down once a second and closes the screen at
 * zero, and wires both buttons to a BagDialog. Either dialog outcome finishes the Activity, and
 * onDestroy stops the loop and clears the static instance.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.BagDialog;

// 快递到达计时
// 可选送件上门或者存管
public class BagClock extends Activity {
	/**
	 * Set in onCreate and cleared in onDestroy, so it is null whenever no clock screen is alive.
	 */
	public static BagClock instance = null;
	/**
	 * Seconds left on the clock; -1 means no tick loop exists yet, which setClock checks before
	 * creating one.
	 */
	private Long recLen = -1l;
	private Handler handler = new Handler();
	private Activity cxt;
	private Runnable runnable;
	private String ids;
	private boolean timeOn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bag_clock);
		cxt = this;
		instance = this;
		Intent i = getIntent();
		// Defaults when extras are absent: a 3 minute wait, 180 seconds left and one parcel.
		setClock(i.getIntExtra("min", 3), i.getLongExtra("rest_time", 180),
				i.getIntExtra("count", 1), i.getStringExtra("ids"));
	}

	// 设置倒计时及按钮响应
	public void setClock(int min, Long rest_time, int count, String id_s) {
		try {
			ids = id_s;
			TextView tv_express = (TextView) findViewById(R.id.tv_express);
			tv_express.setText("你有" + count + "个快递到达服务中心");
			TextView tv_wait_time = (TextView) findViewById(R.id.tv_wait_time);
			tv_wait_time.setText("请确认是否让快递员送件上门？快递员将等待您" + min + "分钟");
			final TextView tv_time = (TextView) findViewById(R.id.tv_time);
			TextView btn_send = (TextView) findViewById(R.id.btn_send);
			TextView btn_save = (TextView) findViewById(R.id.btn_save);
			if (rest_time > 0) {
				timeOn = true;
				// Only the first call, while recLen is still -1, creates and posts the runnable; a
				// later call only resets recLen below, so repeated calls never start a second
				// loop.
				if (recLen < 0) {
					runnable = new Runnable() {
						@Override
						public void run() {
							recLen--;
							// With rest_time 180 the first tick runs one second after posting and
							// sets 179; after 180 ticks recLen reaches 0 and the screen closes.
							if (recLen == 0) {
								finish();
							}
							tv_time.setText(Utils.secToMin(recLen));
							// The loop reposts itself only while timeOn holds; removeClock clears
							// it to end the loop.
							if (timeOn)
								handler.postDelayed(this, 1000);
						}
					};
					handler.postDelayed(runnable, 1000);
				}
				// Assigned after posting, which is still before the first tick one second later,
				// so that tick counts down from rest_time.
				recLen = rest_time;
				tv_time.setText(Utils.secToMin(recLen));
			} else {
				finish();
			}
			btn_send.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Both buttons pass the parcel ids as a query, a code (12 here, 13 for
					// storage) and bagInterface, whose two callbacks both close this screen.
					BagDialog dailog = new BagDialog(cxt,
							"express_at_home?ids=" + ids, 12, bagInterface);
					dailog.show();
				}
			});
			btn_save.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					BagDialog dailog = new BagDialog(cxt,
							"express_save_service?ids=" + ids, 13,
							bagInterface);
					dailog.show();
				}
			});
		} catch (Exception e) {
			L.e("error", e.toString());
		}
	}

	// 响应
	BagDialog.BagInterface bagInterface = new BagDialog.BagInterface() {
		@Override
		public void dealResponse(String response) {
			finish();
		}

		@Override
		public void dealFail() {
			finish();

		}
	};

	// 屏蔽返回键
	@Override
	public void onBackPressed() {
	}

	// 停止计时（去除handler、runnable）
	private void removeClock() {
		timeOn = false;
		recLen = -1l;
		handler.removeCallbacksAndMessages(null);
	}

	// 主动关闭Activity，或者系统销毁时的响应
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the pending tick; removeClock then resets recLen to -1 and clears every queued
		// callback, so a new screen starts a fresh loop.
		handler.removeCallbacks(runnable);
		removeClock();
		instance = null;
	}

}
