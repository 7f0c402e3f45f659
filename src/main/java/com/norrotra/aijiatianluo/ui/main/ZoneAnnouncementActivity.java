/*
 * Shows a paged list of zone notices, requested from consumerHome/notification.do with type NOTICE
 * and 20 items per page. onCreate binds the views, sets the title, wires up the refresh view, then
 * loads page 1 through initData. A pull-down runs initData again and replaces the list. A pull-up
 * runs loadmore, which appends the next page but only while the last response reported hasNextPage
 * as 1. The network callbacks share the fields lists, hasNextPage and mCurrentNum. Tapping a
 * notice opens it in a web page, but only for a logged-in user whose status is above 1.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.SecondMainEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.main.adapter.SecondAnnounceAdapter;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ZoneAnnouncementActivity extends BaseActivity {
	@BindView(R.id.pts_list)
	ListView mListView;
	@BindView(R.id.x_refresh_view)
	XRefreshView mXRefreshView;
	@BindView(R.id.tv_empty_title)
	TextView tvEmptyTitle;
	@BindView(R.id.li_empty)
	LinearLayout liEmpty;
	private SecondAnnounceAdapter announceAdapter;
	/**
	 * Static so the last refresh time carries over to later instances of this screen; initListView
	 * restores it into the view, and each pull-down updates it.
	 */
	public static long lastRefreshTime;
	private ArrayList<SecondMainEntity> lists;
	/**
	 * Set from every page response; loadmore sends no request unless it equals 1.
	 */
	private int 			hasNextPage = 0;
	/**
	 * The page number the server last returned; loadmore asks for mCurrentNum + 1, so after page 1
	 * it requests page 2.
	 */
	private int mCurrentNum;//页数
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_zone_announcement);
		// Binding must come before initListView, which configures mXRefreshView and mListView
		// right away.
		ButterKnife.bind(this);
		// cxt is assigned before initListView and initData, whose request callbacks and adapter
		// use it.
		cxt=this;
		setStatusBar();
		initTitle();
		initListView();
		initData();
	}

	/**
	 * Always requests page 1 and replaces lists entirely, so it serves both the first load and
	 * every pull-down refresh.
	 */
	private void initData() {
		if (AppController.getInstance().isNetworkConnected()) {
			StringBuilder sb=new StringBuilder();
			sb.append("consumerHome/notification.do?");
			sb.append("pageNum=").append(1);
			sb.append("&pageSize=").append(20);
			sb.append("&type=").append("NOTICE");
			String url = sb.toString();
			VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
				@Override
				public void onMySuccess(String result) {
					try {
						JSONObject json=new JSONObject(result);
						String code=json.optString("code");
						if(StringUtils.isResponseOK(code)){
							JSONObject data=json.optJSONObject("data");
							// Paging is nested under data: data.data holds the notice array, and
							// data.hasNextPage and data.pageNum are the paging fields.
							JSONArray array=data.optJSONArray("data");
							lists = (ArrayList<SecondMainEntity>) new Gson().fromJson(array.toString(),
									new TypeToken<List<SecondMainEntity>>() {}.getType());
							hasNextPage = data.optInt("hasNextPage");
							mCurrentNum=data.optInt("pageNum");
							// An empty page shows the empty panel with its message. A null list
							// takes the else branch, which shows the list but leaves the adapter
							// unchanged.
							if (lists!=null&&lists.size() <= 0) {
								liEmpty.setVisibility(View.VISIBLE);
								mXRefreshView.setVisibility(View.GONE);
								tvEmptyTitle.setText("没有相关公告");
							}else{
								liEmpty.setVisibility(View.GONE);
								mXRefreshView.setVisibility(View.VISIBLE);
								if (lists != null && lists.size() > 0) {//专题
									// The adapter is created once; later refreshes only hand it
									// the new list.
									if (announceAdapter == null) {
										announceAdapter = new SecondAnnounceAdapter(cxt);
										mListView.setAdapter(announceAdapter);
									}
									announceAdapter.setData(lists);
								}
							}

						}else{
							T.showShort(json.optString("msg"));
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
	private void initListView() {
		GetDataInterface getdata = new GetDataInterface() {
			@Override
			public void refresh() {
				initData();
			}

			@Override
			public void loadmore() {
				if (AppController.getInstance().isNetworkConnected()) {
					// With no further page, the load-more gesture sends no request.
					if (hasNextPage == 1) {
						String url = "consumerHome/notification.do?pageNum=" + (mCurrentNum + 1) + "&pageSize=" + 20+"&type=NOTICE";
						VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
							@Override
							public void onMySuccess(String result) {
								try {
									JSONObject json=new JSONObject(result);
									String code=json.optString("code");
									if(StringUtils.isResponseOK(code)){
										JSONObject data=json.optJSONObject("data");
										JSONArray array=data.optJSONArray("data");
										// Parsed into its own list so that the page can be
										// appended instead of replacing the data already shown.
										ArrayList<SecondMainEntity> listsAdd = (ArrayList<SecondMainEntity>) new Gson().fromJson(array.toString(),
												new TypeToken<List<SecondMainEntity>>() {}.getType());

										hasNextPage = data.optInt("hasNextPage");
										mCurrentNum=data.optInt("pageNum");
										/** 追加数据并刷新适配器*/
										if (listsAdd != null && listsAdd.size() > 0) {
											// Depends on lists and announceAdapter from an earlier
											// successful initData. lists grows in place, so a
											// tapped position still indexes the matching entity.
											lists.addAll(listsAdd);
											announceAdapter.setData(lists);
										}

									}else{
										T.showShort(json.optString("msg"));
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
					}
				} else {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							T.showShort("网络不给力");
						}
					});
				}
			}
		};

		/**
		 * 初始化XRefreshView配置
		 */
		mXRefreshView.setPullRefreshEnable(true);
		mXRefreshView.setPullLoadEnable(true);
		// Shows the refresh time saved by an earlier instance.
		mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
		mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
		mXRefreshView.setAutoRefresh(false);
		mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				// Pull-down and load-more both go through GetData with the same getdata callbacks
				// and differ only in the boolean argument.
				new GetData(mXRefreshView,true,getdata).execute();

				// Saved into the static field so that the next instance of this screen can restore
				// it.
				lastRefreshTime = mXRefreshView.getLastRefreshTime();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				new GetData(mXRefreshView,false,getdata).execute();
			}
		});
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The position indexes lists directly, because the adapter was given this same
				// list.
				SecondMainEntity entity=lists.get(position);
				String zoneId = AppConfig.getInstance().getKeyInt("zone_id") + "";
				String zoneName = AppConfig.getInstance().getZoneName();
				String uid = AppConfig.getInstance().getUid() + "";
				String houseInfoId = AppConfig.getInstance().getKeyInt("house_id") + "";
				String token = AppConfig.getInstance().getToken();
				// The extra parameters are joined with '&', so notificationUrl must already carry
				// a query string.
				String url = entity.getNotificationUrl()+ "&zoneId=" + zoneId + "&zoneName=" + zoneName
						+ "&userId=" + uid + "&houseInfoId=" + houseInfoId
						+ "&token=" + token;
				startH5(url,entity.getContent());
			}
		});
	}

	private void initTitle() {
		setLeftBack();
		setTitle("小区公告");
	}
	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("小区公告", this);
	}
	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("小区公告", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	/**
	 * A uid of 0 or less sends the user to login. Otherwise the web page opens only when isStatus
	 * returns false.
	 */
	private void startH5(String url,String title){
		if (AppConfig.getInstance().getUid() > 0) {
			if (!isStatus()) {
				MainWebViewActivity.navTo(cxt, url, title);
			}
		} else {
			Utils.gotoActWithAni(cxt, getLoginIntent());
		}
	}
	/**
	 * Blocks navigation and returns true for status 0, which shows the confirm dialog, and for
	 * status 1, which shows a pending-verification toast. Any status above 1 returns false; for
	 * example, status 2 lets startH5 open the page.
	 */
	private boolean isStatus(){
		boolean isT;
		if (AppConfig.getInstance().getStatus() <= 1) {
			if (AppConfig.getInstance().getStatus() == 0) {
				DialogConfirm dialogConfirm = new DialogConfirm(cxt, AppConfig.getInstance().getUid());
				dialogConfirm.show();
			} else {
				T.showShort("认证中，请耐心等待");
			}
			isT = true;
		} else {
			isT = false;
		}
		return isT;
	}
	private Intent getLoginIntent() {
		return new Intent(cxt, LoginActivity.class);
	}
}
