/*
 * Hosts the user's repair orders as three swipeable tabs. A FragmentPagerAdapter turns each tab
 * position into a TaskListFragment for one status code, using the uid passed in the intent. Static
 * fields share state with other classes: selected keeps the current tab, and needRefresh asks
 * onResume to rebuild the pager and restore that tab. pager and instance expose the live screen.
 * getUnAppr also posts for the user's unrated repairs and stores the raw reply and its element
 * count.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.LinearLayout;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseFragmentActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Map;

public class TaskCenterActivity extends BaseFragmentActivity {
	
	protected ProgressDialog progressDialog;
	private MyPagerAdapter adapter;
	/**
	 * Tab index 0 to 2. It is set from the "type" extra, saved in onPause and reapplied in
	 * onResume when a refresh happens.
	 */
	public static int selected = 0;
	public static ViewPager pager;
	public static TaskCenterActivity instance = null;
	/**
	 * This class only reads and clears the flag; nothing here sets it to true.
	 */
	public static boolean needRefresh = false;
	/**
	 * Defaults to 0 and is passed to every page. getUnAppr uses AppController.uid instead.
	 */
	private int uid=0;
	/**
	 * data and count keep their earlier values, null and 0 at first, until a reply parses as a
	 * JSON array.
	 */
	public String data;
	public int count=0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_center);
		cxt = this;
		instance = this;
		setTitle("我的报修单");
		setStatusBar();
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		Intent intent=getIntent();
		uid=intent.getIntExtra("uid", 0);
		// Used directly as the pager index, so the meaningful values are 0 to 2.
		selected=intent.getIntExtra("type", 0);
		adapter = new MyPagerAdapter(getSupportFragmentManager());
		// The reply arrives later through the callback, so calling this before setAdapter does not
		// hold up the pager.
		getUnAppr();
		pager.setAdapter(adapter);
		tabs.setIndicatorColor(getResources().getColor(R.color.blue_bd));
		tabs.setTextSelectColor(getResources().getColor(R.color.blue_bd));
		tabs.setIndicatorHeight(4);
		tabs.setTablinePadding(20);
		tabs.setTabPaddingLeftRight(18);
		tabs.setViewPager(pager);
		pager.setCurrentItem(selected);
		
		LinearLayout header_left=(LinearLayout) findViewById(R.id.header_left);
		header_left.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
				
			}
		});
	}

	public void getUnAppr() {
		if (AppController.getInstance().isNetworkConnected()) {
			// The unrated repairs, in the shape TaskUnApprActivity reads (as TaskChooseActivity asks).
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("uid", String.valueOf(AppController.uid));
			params.put("s", "9");
			VolleyManager.RequestPost(StringUtils.url("task_list_yx_block"), "task", params, new VolleyInterface(cxt) {
				@Override
				public void onMySuccess(String result) {
					try {
						// The length is taken before data is assigned, so a reply that is not a
						// JSON array leaves both fields unchanged.
						count = new JSONArray(result).length();
						data = result;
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
			// Posting to the UI thread keeps the toast valid if this public method is called off
			// the main thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.showShort("网络不给力");
				}
			});
		}
	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

		/**
		 * Its length sets the page count, and its order must match the position mapping in
		 * getItem.
		 */
		private final String[] TITLES = { "全部", "待完成", "待付款" };
		

		public MyPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return TITLES[position];
		}

		@Override
		public int getCount() {
			return TITLES.length;
		}

		@Override
		public Fragment getItem(int position) {
			// Maps tab position to status code: tab 0 "全部" gives 0, tab 1 "待完成" gives 3 and tab 2
			// "待付款" gives 5. Any other position would pass through unchanged, but getCount returns
			// 3, so none arrives.
			int location = position;
			switch (position) {
			case 0:
				location = 0;
				break;
			case 1:
				location = 3;
				break;
			case 2:
				location = 5;
				break;
			}
			return TaskListFragment.newInstance(location,uid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Saving the tab here lets a later refresh in onResume return the user to it.
		selected = pager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// 需要刷新时重新设置页面
		if (needRefresh) {
			// Setting the adapter again rebuilds the pages, and setCurrentItem restores the saved
			// tab. Clearing the flag limits this to one rebuild per request.
			adapter.notifyDataSetChanged();
			pager.setAdapter(adapter);
			pager.setCurrentItem(selected);
			needRefresh = false;
		}
	}

	//显示等待对话框
	protected void reShowQuick() {
		// The dialog ignores back presses and outside touches, so whoever shows it must dismiss
		// progressDialog. Each call replaces the previous reference.
		progressDialog = new ProgressDialog(cxt);
		progressDialog.setMessage("请稍后");
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Statics are cleared only when this activity is still the registered instance, so a newer
		// instance created before this one is destroyed keeps its pager.
		if (instance == this) {
			pager=null;
			instance=null;
		}
	}



}
