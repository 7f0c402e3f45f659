/*
 * Shows the appraisal already given for one repair task. onCreate reads the task id from the "tid"
 * extra and sends a GET to task_detail. From the first object in the reply it fills the vote text
 * and the note, and it hides the note row when the note is empty. The analytics page name is
 * recorded on resume and pause.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskApprDetailActivity extends BaseActivity {

	private TextView tv_vote;
	private TextView tv_content;
	private LinearLayout li_content;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_appraise_detal);
		cxt = this;
		setTitle("评价详情");
		setStatusBar();
		// Defaults to 0 when the extra is absent, and the request is still sent as
		// task_detail?id=0.
		int tid=getIntent().getIntExtra("tid", 0);
		//返回
		LinearLayout back=(LinearLayout) findViewById(R.id.header_left);
		back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		
		tv_vote=(TextView) findViewById(R.id.tv_vote);
		tv_content=(TextView) findViewById(R.id.tv_content);
		li_content=(LinearLayout) findViewById(R.id.li_content);
		String url="task_detail?id=";
		VolleyManager.RequestGet(StringUtils.url(url+tid), "vote", new VolleyInterface(cxt) {
			
			@Override
			public void onMySuccess(String result) {
				// An exact "[]" reply counts as no record, so the views keep their layout
				// contents.
				if (!result.equals("[]")) {
					try {
						JSONArray json=new JSONArray(result);
						// Only the first element is read. A non-object element throws a
						// ClassCastException, which the catch below absorbs, and optString yields
						// "" for a missing key.
						JSONObject data=(JSONObject) json.get(0);
						tv_vote.setText(data.optString("vote"));
						String content=data.optString("note");
						// An empty or missing note hides the whole li_content row rather than
						// leaving an empty text box.
						if (StringUtils.isEmpty(content)) {
							li_content.setVisibility(View.GONE);
						}else {
							tv_content.setText(content);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			
			@Override
			public void onMyError(VolleyError error) {
			}
		});
		
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("评价详情", this);
		
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("评价详情", this);
	}
	
}
