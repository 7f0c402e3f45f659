/*
 * Lets the user pick a repair type from outdoor and indoor grids. On start it draws the grids from
 * the JSON cached under "task_type", or shows a loading state if there is no cache. It then
 * fetches the current types for the zone and redraws and re-caches them on success. DealData shows
 * the failure state only when no cache exists. A separate post asks for unrated repairs and, if
 * any exist, reveals a link that passes the raw reply to TaskUnApprActivity. The header's right
 * item opens the history screen in AppraisalCenterActivity with type 2.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.TaskView;
import com.umeng.analytics.MobclickAgent;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskChooseActivity extends BaseProgressActivity {


	private LinearLayout li_gonggong;
	private LinearLayout li_shinei;
	/**
	 * Set in onCreate and cleared in onDestroy before super.onDestroy, with no check that it is
	 * still this object.
	 */
	public static TaskChooseActivity instance=null;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_task_choose);
		cxt=this;
		instance=this;			
		setTitle("维修报修");
		setLeftBack();
		setStatusBar();
		setRight("历史记录",new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				MobclickAgent.onEvent(cxt, "index_func_fix_history_click");
				Intent  baoshi = new Intent(cxt, AppraisalCenterActivity.class);
				baoshi.putExtra("uid", AppConfig.getInstance().getUid());
				baoshi.putExtra("type", 2);
				startActivity(baoshi);
				cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
			}
		});
		li_gonggong= (LinearLayout) findViewById(R.id.li_gonggong);
		li_shinei= (LinearLayout) findViewById(R.id.li_shinei);
		 // A cached earlier reply lets the grid appear at once; the network reply later redraws
		 // it.
		 final String Task_type =AppConfig.getInstance().getKeyValue("task_type");
		// With no cache, reShow puts up the loading state, and the dismiss at the end of a
		// successful DealData ends it.
		if (StringUtils.isEmpty(Task_type)) {
			reShow();
		}else {
			DealData(Task_type);
		}
		if (AppController.getInstance().isNetworkConnected()) {
			String url="repair/repairTaskType.do?zone_id="+AppController.zid;
			VolleyManager.RequestGet(StringUtils.urlMigrate(url), "tasktype", new VolleyInterface(cxt,true) {
				@Override
				public void onMySuccess(String result) {
					DealData(result);

				}


				@Override
				public void onMyError(VolleyError error) {
					// With a cache, the grid already drawn stays and the error is silent. Only the
					// no-cache case shows the failure state and a toast.
					if (StringUtils.isEmpty(Task_type)) {
						setFailed();
						T.showShort("服务器开小差");
				}
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.showShort("网络不给力");
				}
			});
		}
		// This request is independent of the repair-type request and runs whether or not that one
		// succeeded.
		getUnAppr();
	}

	public void getUnAppr() {
		if (AppController.getInstance().isNetworkConnected()) {
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("uid", String.valueOf(AppController.uid));
			params.put("s", "9");
			VolleyManager.RequestPost(StringUtils.url("task_list_yx_block"), "task_unappr",params, new VolleyInterface(cxt) {

				@Override
				public void onMySuccess(final String result) {
					try {

						// The link appears only for a reply other than "[]", and nothing here
						// hides it again. The final result is captured so that each click passes
						// exactly this reply text as the "data" extra.
						if (!result.equals("[]")) {
							View tv_goto=findViewById(R.id.tv_goto);
							tv_goto.setVisibility(View.VISIBLE);
							tv_goto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent=new Intent(cxt,TaskUnApprActivity.class);
									intent.putExtra("data", result);
									startActivity(intent);
								}
							});
						}

					} catch (Exception e) {
						e.printStackTrace();
					}

				}

				@Override
				public void onMyError(VolleyError error) {
					T.showShort("服务器开小差");
				}
			});
		} else {
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.showShort("网络不给力");
				}
			});
		}
	}

	/**
	 * Expects {"data":{"outdoor":[...],"indoor":[...]}}. A missing object or array throws inside
	 * the try. Each list is split into count/3 full rows of three plus one partial row. For
	 * example, 7 items give two full rows (items 0 to 5) and a row holding only item 6; 8 items
	 * put item 6 first and item 7 second.
	 */
	private void DealData(String result) {
		try {
			JSONObject json=new JSONObject(result);
			JSONObject data = json.optJSONObject("data");
			final JSONArray outdoor =data.optJSONArray("outdoor");
			// Clearing first makes the second call, from cache and then from network, replace the
			// rows instead of appending.
			li_gonggong.removeAllViews();
			int outdoorCount = outdoor.length();
			int outdoorRows = outdoorCount / 3;
			int outdoorRemainder = outdoorCount - outdoorRows * 3;
			String outdoorBig = "200";
			for (int i = 0; i < outdoorRows; i++) {
				final int j = i * 3;
				TaskView  taskView = new TaskView(cxt, 2);
				JSONObject  first = (JSONObject) outdoor.opt(j);
				taskView.setFirst(first, outdoorBig);
				JSONObject second = (JSONObject) outdoor.opt(j + 1);
				taskView.setSecond(second, outdoorBig);
				JSONObject third = (JSONObject) outdoor.opt(j + 2);
				taskView.setThird(third, outdoorBig);
				li_gonggong.addView(taskView);
			}
			if (outdoorRemainder > 0) {
				TaskView  taskView = new TaskView(cxt, 2);
				for (int k = 0; k < outdoorRemainder; k++) {
					// The start index of the partial row, the same on every pass.
					final int j = outdoorRows * 3;
					JSONObject item = (JSONObject) outdoor.opt(j + k);
					// The remainder is at most 2, so a partial row fills only the first and second
					// slots and never the third.
					if (k == 0) {
						taskView.setFirst(item, outdoorBig);
					} else {
						taskView.setSecond(item, outdoorBig);
					}
				}
				li_gonggong.addView(taskView);
			}
			JSONArray indoor = data.optJSONArray("indoor");
			li_shinei.removeAllViews();
			int indoorCount = indoor.length();
			int indoorRows = indoorCount / 3;
			int indoorRemainder = indoorCount - indoorRows * 3;
			String indoorBig = "100";
			for (int i = 0; i < indoorRows; i++) {
				final int j = i * 3;
				final TaskView shinei = new TaskView(cxt, 1);
				JSONObject first = (JSONObject) indoor.opt(j);
				shinei.setFirst(first, indoorBig);
				JSONObject second = (JSONObject) indoor.opt(j + 1);
				shinei.setSecond(second, indoorBig);
				JSONObject third = (JSONObject) indoor.opt(j + 2);
				shinei.setThird(third, indoorBig);
				li_shinei.addView(shinei);
			}
			if (indoorRemainder > 0) {
				final  TaskView shinei = new TaskView(cxt, 1);
				for (int k = 0; k < indoorRemainder; k++) {
					final int j = indoorRows * 3;
					JSONObject item = (JSONObject) indoor.opt(j + k);
					if (k == 0) {
						shinei.setFirst(item, indoorBig);
					} else {
						shinei.setSecond(item, indoorBig);
					}
				}
				li_shinei.addView(shinei);
			}

			// The cache is written only after both grids are built, so a reply that fails to parse
			// never replaces a stored one, though rows already rebuilt before the failure stay on
			// screen.
			AppConfig.getInstance().setKeyValue("task_type", result);
			// Ends the loading state that reShow began when there was no cache.
			dismiss();

		}catch (Exception e) {
			e.printStackTrace();
			// The failure state appears only when nothing is cached; otherwise the earlier grid
			// stays without a message.
			if (StringUtils.isEmpty(AppConfig.getInstance().getKeyValue("task_type"))) {
				setFailed();
				T.showShort("服务器开小差");
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("维修报修", this);

	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("维修报修", this);
	}

	@Override
	protected void onDestroy() {
		instance = null;
		super.onDestroy();
	}



}
