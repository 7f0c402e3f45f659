/*
 * Shows a two-tab history pager whose tabs depend on the "type" extra: 0 gives visitor and goods
 * passage lists, 2 gives reported matters and repairs, and any other value (default 1) gives
 * complaints and praise. The pager sits in a static field and needRefresh is a static flag; when
 * the flag is set, onResume re-attaches the adapter and then clears it. selected stores the
 * current tab on pause.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;

import com.astuetz.PagerSlidingTabStrip;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.base.BaseFragmentActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughListFragment;
import com.umeng.analytics.MobclickAgent;

public class AppraisalCenterActivity extends BaseFragmentActivity {
	public static ViewPager pager;
	private MyPagerAdapter adapter;
	public static boolean needRefresh = false;
	private int uid = 0;
	private int selected = 0;
	/**
	 * These default titles are used for type 1 and replaced for types 0 and 2; getCount follows
	 * this array, so the pager has two pages.
	 */
	private String TITLES[] = { "投诉", "表扬" };
	private int type;// type 0通行，1投诉表扬，2报事报修
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.task_center);
		this.cxt = this;
		setStatusBar();
		PagerSlidingTabStrip tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
		pager = (ViewPager) findViewById(R.id.pager);
		Intent i = getIntent();
		this.uid = i.getIntExtra("uid", 0);
		this.type = i.getIntExtra("type", 1);
		if (type == 0) {
			TITLES = new String[] { "访客通行", "物品放行" };
			setTitle("我的出入申请");
		} else if (type == 2) {
			TITLES = new String[] { "报事", "报修" };
			setTitle("报事报修");
		} else {
			setTitle("投诉表扬");
		}

		adapter = new MyPagerAdapter(getSupportFragmentManager());
		pager.setAdapter(adapter);

		tabs.setIndicatorColor(getResources().getColor(
				R.color.main_text_color_indicator));
		tabs.setTextSelectColor(getResources().getColor(
				R.color.main_text_color_indicator));
		tabs.setTextColor(getResources().getColor(
				R.color.main_text_color_indicator_noChoose));
		tabs.setIndicatorHeight(4);
		tabs.setTablinePadding(20);
		tabs.setTabPaddingLeftRight(18);
		tabs.setViewPager(pager);
		// On a new instance, selected is still 0, so the first tab opens.
		pager.setCurrentItem(selected);
		LinearLayout header_left = (LinearLayout) findViewById(R.id.header_left);
		header_left.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				finish();
			}
		});

	}

	public class MyPagerAdapter extends FragmentPagerAdapter {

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
		public Fragment getItem(int position) {// 报事，报修 投诉，表扬
			// Type 1 maps positions 0/1 to COMPLAIN/PRAISE and type 2 to POST_THING/REPAIR. Every
			// other type, 0 included, gets ThroughListFragment with the tab position and uid.
			return type == 1 ? (position == 0 ? HomeAffairsFragment
					.newInstance("COMPLAIN") : HomeAffairsFragment
					.newInstance("PRAISE")) : type == 2 ? (position == 0 ? HomeAffairsFragment
					.newInstance("POST_THING") : HomeAffairsFragment
					.newInstance("REPAIR")) : ThroughListFragment.newInstance(
					position, uid);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		selected = pager.getCurrentItem();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		if (needRefresh) {
			adapter.notifyDataSetChanged();
			// The adapter is re-attached and the flag cleared, so each request for a refresh is
			// handled once.
			pager.setAdapter(adapter);
			needRefresh = false;
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The static field is cleared only if it still points to this activity's pager, so a pager
		// stored by another instance is kept.
		if (pager == findViewById(R.id.pager)) pager = null;
	}
}
