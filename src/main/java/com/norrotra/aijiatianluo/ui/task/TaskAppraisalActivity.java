/*
 * Collects a rating and optional feedback for one repair task and hands them to a confirmation
 * dialog. The three rating rows act as a radio group: each tap swaps the check drawables and sets
 * vote. The confirm button copies the vote and the feedback text into a map that lives as long as
 * the activity, then passes it to DialogConfirm. The activity registers itself with AppManager in
 * onCreate and removes itself in onDestroy. The header back row and the system back key both use
 * finishwithAnim.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.RippleUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;

import java.util.Map;

public class TaskAppraisalActivity extends BaseActivity {
	private ImageView iv_hao;
	private ImageView iv_yiban;
	private ImageView iv_cha;
	/**
	 * Holds one of "好", "一般" or "差". onCreate sets it to "好", so a submit without any tap sends
	 * that vote.
	 */
	private String vote;
	/**
	 * Each branch puts iv_gou on the tapped row and iv_check_un on the other two, so the single
	 * checked icon always matches vote. An unknown view id changes nothing.
	 */
	View.OnClickListener payxuclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
            switch (v.getId()) {
			case R.id.li_hao:
				iv_hao.setBackgroundResource(R.drawable.iv_gou);
				iv_yiban.setBackgroundResource(R.drawable.iv_check_un);
				iv_cha.setBackgroundResource(R.drawable.iv_check_un);
				vote="好";
				break;
			case R.id.li_yiban:
				iv_hao.setBackgroundResource(R.drawable.iv_check_un);
				iv_yiban.setBackgroundResource(R.drawable.iv_gou);
				iv_cha.setBackgroundResource(R.drawable.iv_check_un);
				vote="一般";
				break;
			case R.id.li_cha:
				iv_hao.setBackgroundResource(R.drawable.iv_check_un);
				iv_yiban.setBackgroundResource(R.drawable.iv_check_un);
				iv_cha.setBackgroundResource(R.drawable.iv_gou);
				vote="差";
				break;
			default:
				break;
			}
		}
	};
	private EditText edx_content1;


	/**
	 * Only header_left is handled; any other view id is ignored.
	 */
	View.OnClickListener gradeclick = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
				case R.id.header_left:
					finishwithAnim();
					break;
				default:
					break;
			}
		}
	};
	/**
	 * Created once in onCreate and reused by every confirm tap, so its keys carry over between
	 * taps.
	 */
	private Map<String, String> params;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_appraise);
		cxt = this;
		setTitle("评价");
		setStatusBar();
		AppManager app=AppManager.getAppManager();
		app.addActivity(cxt);
		int tid=getIntent().getIntExtra("tid", 0);
		vote="好";
		//三个按钮
		LinearLayout li_hao=(LinearLayout) findViewById(R.id.li_hao);
		LinearLayout li_yiban=(LinearLayout) findViewById(R.id.li_yiban);
		LinearLayout li_cha=(LinearLayout) findViewById(R.id.li_cha);
		iv_hao=(ImageView) findViewById(R.id.iv_hao);
		iv_yiban=(ImageView) findViewById(R.id.iv_yiban);
		iv_cha=(ImageView) findViewById(R.id.iv_cha);
		//返回
		LinearLayout li_back = (LinearLayout)findViewById(R.id.header_left);
		li_back.setOnClickListener(gradeclick);
		edx_content1=(EditText) findViewById(R.id.etx_content1);
		Button confirm_button=(Button) findViewById(R.id.confirm_button);

		li_hao.setOnClickListener(payxuclick);
		li_yiban.setOnClickListener(payxuclick);
		li_cha.setOnClickListener(payxuclick);
		params=new ArrayMap<String, String>();
		// tid is stored as text, giving "0" when the extra was missing.
		params.put("tid",tid+"");
		
		RippleUtil.init(confirm_button);
		confirm_button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//提交评价
				String content1=edx_content1.getText().toString();
				// Removing feedback matters because params outlives each tap. Without it, a second
				// submit with a cleared box would still carry the text from the first one.
				if (!StringUtils.isEmpty(content1)) {
					params.put("feedback",content1);
				} else {
					params.remove("feedback");
				}
					params.put("vote",vote);
					// Nothing is sent here. The shared params map, the string "rate_task" and the
					// number 7 go to DialogConfirm, which takes over from the show call.
					DialogConfirm  dailog = new DialogConfirm(cxt, params, "rate_task", 7);
					dailog.show();
			}
		});
	}

	@Override
	public void onBackPressed() {
		finishwithAnim();
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("评价", this);

	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("评价", this);
	}


	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pairs with addActivity in onCreate; cxt is cleared afterwards.
		AppManager app=AppManager.getAppManager();
		app.removeActivity(this);
		cxt=null;
	}
	
}
