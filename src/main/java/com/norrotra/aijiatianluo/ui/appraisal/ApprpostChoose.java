/*
 * Entry screen for complaints and praise. Its two buttons open AcceptedComplaintActivity with type
 * 2 (complaint) or 1 (praise) and then close this screen. The right header button opens the
 * history screen with AppController.uid and leaves this screen open. Each click logs an analytics
 * event, and the static instance points to the live activity between onCreate and onDestroy.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * 投诉表扬首页
 * 
 */
public class ApprpostChoose extends BaseActivity {

	public static ApprpostChoose instance = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_apprpost_choose);
		cxt = this;

		instance = this;
		setTitle("投诉表扬");
		setLeftBack();
		setRight("历史记录", new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				MobclickAgent.onEvent(cxt, "index_complain_history_click");

				// No "type" extra is passed, so the history screen falls back to 1 and shows
				// complaint and praise tabs.
				Intent i = new Intent(cxt, AppraisalCenterActivity.class);
				i.putExtra("uid", AppController.uid);
				startActivity(i);
				cxt.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
			}
		});
		findViewById(R.id.btn_tousu).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(cxt, "index_complain_complain_click");
				Intent intent = new Intent(cxt, AcceptedComplaintActivity.class);
				intent.putExtra("type", 2);
				startActivity(intent);
				cxt.overridePendingTransition(R.anim.in_from_right,
						R.anim.out_to_left);
				// Finishing here means that Back from the form does not return to this chooser.
				finish();
			}
		});
		findViewById(R.id.btn_biaoyang).setOnClickListener(
				new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						MobclickAgent.onEvent(cxt, "index_complain_appreciate_click");
						Intent intent = new Intent(cxt,
								AcceptedComplaintActivity.class);
						intent.putExtra("type", 1);
						startActivity(intent);
						cxt.overridePendingTransition(R.anim.in_from_right,
								R.anim.out_to_left);
						finish();
					}
				});
	}

	@Override
	protected void onDestroy() {
		// Cleared so that other code checking instance does not reach a destroyed activity.
		instance = null;
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("投诉表扬", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("投诉表扬", this);
	}
}
