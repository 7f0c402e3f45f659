/*
 * Lists the user's signed-for parcels in pages of 15, with pull-to-refresh and load-more. init
 * fetches the first page, replaces data, builds the adapter and row click handler, and stores the
 * id of the last row in lastId. loadmore sends lastId to get the next page, appends it to the same
 * data array and notifies the adapter. XRefreshView gestures reach both through GetData: true
 * leads to refresh and so to init, false leads to loadmore. Tapping a row opens BagDetailActivity
 * for that parcel.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.ConvertViewInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

// 历史签收Activity
public class BagHistoryActivity extends BaseProgressActivity {
	/**
	 * Static, so the last pull-down time survives the Activity being recreated; it is restored
	 * into the refresh view in onCreate.
	 */
	public static long lastRefreshTime;
	public static BagHistoryActivity instance = null;
	private ListView list;
	private XRefreshView mRefreshView;
	private LinearLayout li_empty;
	/**
	 * Backing array for the list: init replaces it with the first page and loadmore appends to it,
	 * and onItemClick reads rows from it by position.
	 */
	private JSONArray data;
	private String url = "express_my_sign";
	/**
	 * Id of the last loaded row, used as the paging cursor; 0 until the first page arrives.
	 */
	private int lastId = 0;
	private int uid;
	private CommonAdapter madapter;
	private int nowSize = 0;
	/**
	 * Page size, sent as num in both requests.
	 */
	private final int getCount = 15;
	private boolean noMore = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bag_history);
		cxt = this;
		instance = this;
		setTitle("历史签收");
		setStatusBar();
		list = (ListView) findViewById(R.id.pts_list);
		li_empty = (LinearLayout) findViewById(R.id.li_empty);
		mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
		uid = AppConfig.getInstance().getUid();
		setLeftBack();
		// Loads the first page at once; auto refresh is turned off below, so nothing else loads it
		// on open.
		init();
		// 下拉,上拉刷新函数
		GetDataInterface getdata = new GetDataInterface() {
			@Override
			public void refresh() {
				init();
			}

			@Override
			public void loadmore() {
				if (AppController.getInstance().isNetworkConnected()) {
					Map<String, String> params = new ArrayMap<String, String>();
					params.put("uid", String.valueOf(uid));
					// Unlike init, this request carries lastId as id, so paging continues from the
					// end of the current list.
					params.put("id", String.valueOf(lastId));
					params.put("num", String.valueOf(getCount));
					VolleyManager.RequestPost(StringUtils.url(url), "feed",
							params, new VolleyInterface(cxt) {
								@Override
								public void onMySuccess(String response) {
									try {
										// An empty JSON array ends paging: a toast is shown,
										// noMore is set and nothing is appended.
										if (response.equals("[]")) {
											T.showShort("没有更多已签收快递");
											noMore = true;
											dismiss();
										} else {
											JSONArray temp = new JSONArray(
													response);
											int tempsize = temp.length();
											nowSize += tempsize;
											// For a page of 15 rows, tempsize - 1 = 14 picks the
											// last row, and its id becomes the next cursor.
											lastId = ((JSONObject) temp
													.get(tempsize - 1))
													.optInt("id");
											for (int i = 0; i < tempsize; i++) {
												JSONObject one = (JSONObject) temp
														.get(i);
												data.put(one);
											}
											// data is the array the adapter was built with, so a
											// notify is enough to show the appended rows.
											madapter.notifyDataSetChanged();
										}
									} catch (Exception e) {
										setFailed();
									}
								}

								@Override
								public void onMyError(VolleyError error) {
									T.showShort("服务器开小差");
									setFailed();
								}
							});
				} else {
					// The toast goes through runOnUiThread, so it shows on the UI thread whatever
					// thread calls loadmore.
					runOnUiThread(new Runnable() {
						public void run() {
							T.showShort("网络不给力");
						}
					});
				}
			}
		};
		// 开启下拉,上拉刷新
		mRefreshView.setPullRefreshEnable(true);
		mRefreshView.setPullLoadEnable(true);
		// Shows the time of the last pull-down, including one made by an earlier instance.
		mRefreshView.restoreLastRefreshTime(lastRefreshTime);
		mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
		mRefreshView.setAutoRefresh(false);
		// 设置下拉刷新响应
		mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				new GetData(mRefreshView, true, getdata).execute();
				// Kept in the static field so the next instance can restore it.
				lastRefreshTime = mRefreshView.getLastRefreshTime();
			}

			@Override
			public void onLoadMore(boolean isSilence) {
				new GetData(mRefreshView, false, getdata).execute();
			}
		});
	}

	public void init() {
		if (AppController.getInstance().isNetworkConnected()) {
			Map<String, String> params = new ArrayMap<String, String>();
			params.put("uid", String.valueOf(uid));
			params.put("num", String.valueOf(getCount));
			VolleyManager.RequestPost(StringUtils.url(url), "bag_his", params,
					new VolleyInterface(cxt) {
						@Override
						public void onMySuccess(String response) {
							try {
								// An empty array or an empty object both count as no history and
								// swap the list for the empty view.
								if (response.equals("[]")
										|| response.equals("{}")) {
									li_empty.setVisibility(View.VISIBLE);
									mRefreshView.setVisibility(View.GONE);
									((TextView) findViewById(R.id.tv_empty_title))
											.setText("还没有已签收快递");
									dismiss();
								} else {
									li_empty.setVisibility(View.GONE);
									mRefreshView.setVisibility(View.VISIBLE);
									// A refresh replaces data and builds a new adapter, dropping
									// pages added by loadmore; nowSize and lastId restart from
									// this page.
									data = new JSONArray(response);
									nowSize = data.length();
									lastId = ((JSONObject) data.get(nowSize - 1))
											.optInt("id");
									// itemView sets each row's status to 已签收 and hides the button
									// row and divider; convert fills the code, the company with
									// its order number, and the formatted sign time.
									madapter = new CommonAdapter(cxt, data,
											R.layout.item_express_un,
											new ConvertViewInterface() {
												@Override
												public View itemView(
														View convertView) {
													((TextView) convertView
															.findViewById(R.id.txt_status))
															.setText("已签收");
													convertView.findViewById(
															R.id.line_btn)
															.setVisibility(
																	View.GONE);
													convertView.findViewById(
															R.id.line)
															.setVisibility(
																	View.GONE);
													return convertView;
												}
											}) {

										@Override
										public void convert(
												ViewCommonHolder helper,
												JSONObject one) {
											try {
												helper.setText(R.id.txt_code,
														one.optString("prefix_num"));
												helper.setText(
														R.id.txt_order,
														one.optString("company_name")
																+ "："
																+ one.optString("order_num"));
												helper.setText(
														R.id.txt_time,
														"快递签收时间："
																+ StringUtils
																		.getPlanTimeDetail(one
																				.optString("signed_at")));
											} catch (Exception e) {
												L.e("error",
														e.toString());
											}
										}
									};
									list.setAdapter(madapter);
									// Reads the current data at the tapped position, so rows
									// appended by loadmore open their own detail.
									list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
										@Override
										public void onItemClick(
												AdapterView<?> parent, View view,
												int position, long id) {
											try {
												JSONObject one = data
														.optJSONObject(position);
												Intent intent = new Intent(cxt,
														BagDetailActivity.class);
												intent.putExtra("expressId",
														one.getInt("id"));
												intent.putExtra(
														"booleanShowButton", 2);
												intent.putExtra("status",
														"已签收");
												startActivity(intent);
												overridePendingTransition(
														R.anim.in_from_right,
														R.anim.out_to_left);
											} catch (Exception e) {
												L.e("error",
														e.toString());
											}
										}
									});
									// Progress is dismissed only after the list is fully set up;
									// failures go to setFailed instead.
									dismiss();
								}
							} catch (Exception e) {
								// Any parse or cast failure, such as a response that is not a JSON
								// array, ends in setFailed.
								setFailed();
							}
						}

						@Override
						public void onMyError(VolleyError error) {
							T.showShort("服务器开小差");
							setFailed();
						}
					});
		} else {
			runOnUiThread(new Runnable() {
				public void run() {
					T.showShort("网络不给力");
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("历史签收", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("历史签收", this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the static handle so the destroyed screen is no longer reachable through it.
		instance = null;
	}
}
