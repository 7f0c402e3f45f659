/*
 * Shows a paged list of household repair tasks in one tab of TaskCenterActivity's pager,
 * optionally filtered by a task status. onCreate reads the filter from the arguments.
 * onActivityCreated then wires the views, schedules a delayed progress dialog for the visible tab,
 * and loads page 1 through init. It also hooks pull-to-refresh to init and pull-up to the loadmore
 * callback. init replaces the list array and adapter, while loadmore appends the next page to that
 * same array. The mCurrentPage and mHasNextPage values from each successful reply decide what the
 * next load-more asks for.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.handler.HandlerInterface;
import com.norrotra.aijiatianluo.data.handler.MyHandler;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.adapter.AdapterInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskListFragment extends BaseListFragment {

	private int which = 0;//0 = no status filter, otherwise the status to filter by
	/**
	 * Indexed by the pager's current item: item 1 maps to status 3, so only the fragment whose
	 * which equals 3 counts as the visible tab.
	 */
	private static final int[] TAB_STATUS = {0, 3, 5};//the status of pager tabs 0, 1, 2 (TaskCenterActivity.MyPagerAdapter)
	private View view;
	private ListView lv;
	JSONArray data;
	private CommonAdapter madapter;
	private XRefreshView mRefreshView;
	private int uid;
	/**
	 * Static, so every instance of this fragment shares one value, and each tab restores the same
	 * last-refresh time into its header.
	 */
	public static long lastRefreshTime;
	/**
	 * Holds the page number the server last reported, not a locally counted value.
	 */
	private int mCurrentPage;
	private boolean mHasNextPage;
	private JSONArray mAppraisalList;
	private MyHandler handler;

	/**
	 * The type becomes the status filter in onCreate and is appended as &status= to every list
	 * request unless it is 0.
	 */
	static TaskListFragment newInstance(int type, int uid) {
		TaskListFragment f = new TaskListFragment();
		Bundle b = new Bundle();
		b.putInt("type", type);
		b.putInt("uid", uid);
		f.setArguments(b);
		return f;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// With no arguments, which falls back to 0, meaning all statuses, and uid falls back to 0.
		which = getArguments() != null ? getArguments().getInt("type") : 0;
		uid = getArguments() != null ? getArguments().getInt("uid") : 0;
	}

	@Override
	public View onCreateView(final LayoutInflater inflater,
							 final ViewGroup container, Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.task_listview, container, false);
		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		cxt = getActivity();
		handler = new MyHandler(new HandlerInterface() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 1:
						// The dialog appears only if this fragment is still the selected tab and
						// page 1 has not yet answered, so a fast reply never flashes the dialog.
						if (TaskCenterActivity.pager != null
								&& which == TAB_STATUS[TaskCenterActivity.pager
								.getCurrentItem()] && isRequesting) {
							progressDialog.show();
						}
						break;
					default:
						break;
				}
			}
		});
		// Only the visible tab schedules the delayed progress dialog.
		if (which == TAB_STATUS[TaskCenterActivity.pager.getCurrentItem()]) {
			initProgressDialog();
			// The TimerTask runs on the timer's own thread, so it only sends message 1 and leaves
			// the dialog to handleMessage. It cancels the timer after one run so the thread does
			// not linger.
			final Timer timer = new Timer();
			timer.schedule(new TimerTask() {
				@Override
				public void run() {
					// Copying the field to a local and checking it for null avoids a send after
					// onDestroy has cleared the handler.
					MyHandler h = handler;
					if (h != null) {
						h.sendEmptyMessage(1);
					}
					timer.cancel();
				}
			}, 1000);
		}

		lv = (ListView) view.findViewById(R.id.list);
		mRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
		// Page 1 is requested before the refresh listener is attached, so the list fills without a
		// pull.
		init();
		GetDataInterface getdata = new GetDataInterface() {

			@Override
			public void refresh() {
				init();
			}

			@Override
			public void loadmore() {
				if (AppController.getInstance().isNetworkConnected()) {
					if (mHasNextPage) {
						// The next page is requested without bumping the counter. A successful
						// reply then sets it to the server's pageNum.
						final int nextPage = mCurrentPage + 1;
						// With mCurrentPage at 2 and which at 5, this builds
						// repair/household/repairTasks.do?pageNum=3&pageSize=20&status=5.
						StringBuilder stringBuilder = new StringBuilder()
								.append("repair/household/repairTasks.do?")
								.append("pageNum=").append(String.valueOf(nextPage)).append("&pageSize=20");
						// The status parameter is left off for which 0, which requests tasks of
						// every status.
						if (which != 0) {
							stringBuilder.append("&status=").append(String.valueOf(which));
						}
						VolleyManager.RequestGet(StringUtils.urlMigrate(stringBuilder.toString()), "task", new VolleyInterface(cxt) {
							@Override
							public void onMySuccess(String response) {
								try {
									JSONObject obj = new JSONObject(response);
									if (StringUtils.isResponseOK(obj.optString("code"))) {
										JSONObject tempData;
										tempData = obj.optJSONObject("data");
										mCurrentPage = tempData.optInt("pageNum");
										// Only an int of exactly 1 enables further loads. A
										// missing key reads as 0 through optInt and stops paging.
										mHasNextPage = tempData.optInt("hasNextPage") == 1 ? true : false;
										JSONArray temp = tempData.optJSONArray("data");
										// A reply whose data array is null or empty adds nothing
										// and shows the no-more-records toast instead.
										int len = temp != null ? temp.length() : 0;
										if (temp != null && len > 0) {
											JSONObject one;
											for (int i = 0; i < len; i++) {
												one = (JSONObject) temp.get(i);
												// New rows go into the array that init built the
												// adapter with, so notifyDataSetChanged shows them
												// under the existing ones.
												mAppraisalList.put(one);
											}
											madapter.notifyDataSetChanged();
										} else {
											T.showShort("没有更多报修单");
										}
									} else {
										T.showShort(obj.optString("msg"));
									}
								} catch (Exception e) {
									setFailed();
								}
							}


							public void onMyError(VolleyError error) {
								T.showShort("服务器开小差");
								setFailed();
							}

						});
					}
				} else {
					// The toast is posted to the UI thread because this callback may be reached
					// off it.
					cxt.runOnUiThread(new Runnable() {
						public void run() {
							T.showShort("网络不给力");
						}
					});
				}

			}

		};
		mRefreshView.setPullRefreshEnable(true);
		mRefreshView.setPullLoadEnable(true);
		// Seeds the header with the shared static time, so a tab created later shows when any tab
		// last refreshed.
		mRefreshView.restoreLastRefreshTime(lastRefreshTime);
		mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
		mRefreshView.setAutoRefresh(false);
		mRefreshView
				.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
					@Override
					public void onRefresh(boolean isPullDown) {
						// The boolean true marks a refresh, which reaches init through
						// getdata.refresh. The refresh time is saved right after the refresh
						// starts.
						new GetData(mRefreshView, true, getdata).execute();
						lastRefreshTime = mRefreshView.getLastRefreshTime();
					}

					@Override
					public void onLoadMore(boolean isSilence) {
						new GetData(mRefreshView, false, getdata).execute();
					}
				});
	}

	private void init() {
		if (AppController.getInstance().isNetworkConnected()) {
			String tag_str_obj = "str_obj_task_all";
			// Cleared on a reply, and read by handleMessage to decide whether the delayed dialog
			// is still needed.
			isRequesting = true;
			StringBuilder stringBuilder = new StringBuilder()
					.append("repair/household/repairTasks.do?")
					.append("pageNum=").append(1).append("&pageSize=").append("20");
			if (which != 0) {
				stringBuilder.append("&status=").append(String.valueOf(which));
			}
			VolleyManager.RequestGet(StringUtils.urlMigrate(stringBuilder.toString()), tag_str_obj, new VolleyInterface(cxt) {

				@Override
				public void onMySuccess(String response) {
					try {
						isRequesting = false;
						JSONObject obj = new JSONObject(response);
						if (StringUtils.isResponseOK(obj.optString("code"))) {
							// Any successful reply, even an empty one, hides the empty placeholder
							// and shows the list.
							view.findViewById(R.id.li_empty).setVisibility(View.GONE);
							mRefreshView.setVisibility(View.VISIBLE);
							view.findViewById(R.id.background).setBackgroundResource(R.drawable.gray_e);
							JSONObject data = obj.optJSONObject("data");
							mCurrentPage = data.optInt("pageNum");
							mHasNextPage = data.optInt("hasNextPage") == 1 ? true : false;
							TaskListFragment.this.data = data.optJSONArray("data");
							// Both fields point at one array. Item clicks and loadmore use
							// mAppraisalList, so the row positions clicked match the rows
							// appended.
							mAppraisalList = TaskListFragment.this.data;
							// Each refresh builds a new adapter around the fresh array and sets it
							// on the ListView, replacing the previous one.
							madapter = new CommonAdapter(cxt, mAppraisalList, R.layout.item_task, new AdapterInterface() {

								@Override
								public void convert(ViewCommonHolder helper, JSONObject one, int position) {
									try {
										int status = one.optInt("status");
										TextView tv_goto = (TextView) helper.getView(R.id.tv_goto);
										// Only the first row shows the link to unappraised tasks,
										// and only while the activity reports a count above zero.
										// The other rows hide it, because rows are reused.
										if (position == 0 && TaskCenterActivity.instance.count > 0) {
											tv_goto.setVisibility(View.VISIBLE);
											tv_goto.setOnClickListener(new View.OnClickListener() {
												@Override
												public void onClick(View view) {
													Intent intent = new Intent(cxt, TaskUnApprActivity.class);
													intent.putExtra("data", TaskCenterActivity.instance.data);
													startActivity(intent);
												}
											});
										} else {
											tv_goto.setVisibility(View.GONE);
										}
										TextView tv_content = (TextView) helper.getView(R.id.tv_content);
										String newcontent = "<font color='" + getResources().
												getColor(R.color.blue_name) + "'>#" + one.optString("big") + " " + one.optString("small") + "#</font>" + "<font color='" + getResources().
												getColor(R.color.black_3) + "'>" + TextUtils.htmlEncode(one.optString("content")) + "</font>";
										tv_content.setText(Html.fromHtml(newcontent));
										String _date = StringUtils.getPlanTimeDetail(one.optString("createTime"));
										helper.setText(R.id.tv_time, _date);
										String head_img = one.optString("avtar");
										CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
										if (!StringUtils.isEmpty(head_img)) {
											GlideUtils.loadImage(head_img, R.drawable.iv_reading_index, iv_head);
										} else {
											GlideUtils.loadImage(R.drawable.iv_head_default, R.drawable.iv_reading_index, iv_head);
										}
										helper.setText(R.id.tv_name, NorroTraUtil.getNick());
										helper.setText(R.id.tv_address,NorroTraUtil.getAddress(new HouseInfoVo(one.optJSONObject("houseInfo")).getAddress()));
										// 获取图片
										final JSONArray imgs = one.optJSONArray("images");
										final int imgs_length = imgs.length();
										GridLayout mGridLayout = (GridLayout) helper.getView(R.id.gv_imgs);
										// A reused row may still hold the previous item's
										// pictures, so the grid is emptied before the current
										// item's images are added.
										mGridLayout.removeAllViews();
										if (imgs.length() > 0) {
											mGridLayout.setVisibility(View.VISIBLE);
											int width = ScreenUtils.getScreenWidth(cxt) - DensityUtil.dip2px(cxt, 98);
											int s = imgs_length;
											// The full URL list is shared by every thumbnail in
											// the row, so the image browser can page through all
											// of them.
											final ArrayList<String> proImgs = new ArrayList<String>(s);
											for (int i = 0; i < s; i++) {
												final String url = imgs.optString(i);
												// Each click listener captures its own index, so
												// tapping the third thumbnail opens the browser at
												// position 2.
												final int index = i;
												proImgs.add(i, url);
												ImageView mImage = ViewUtil.createImageView(cxt, width, 4);
												GlideUtils.loadImage(url,R.drawable.iv_reading,mImage);
												mGridLayout.addView(mImage);
												mImage.setOnClickListener(new View.OnClickListener() {

													@Override
													public void onClick(View v) {
														BrowseUtil.imageBrower(cxt, index, 1, proImgs);
													}
												});
											}


										} else {
											mGridLayout.setVisibility(View.GONE);
										}
										TextView tv_status = (TextView) helper.getView(R.id.tv_status);
										LinearLayout li_delay = (LinearLayout) helper.getView(R.id.li_delay);
										String delay_time = one.optString("delayTime");
										if (StringUtils.isEmpty(delay_time)) {
											// INVISIBLE rather than GONE keeps the delay block's
											// space, so rows with and without a delay keep the
											// same layout.
											li_delay.setVisibility(View.INVISIBLE);
										} else {
											helper.setText(R.id.task_delay, delay_time);
											li_delay.setVisibility(View.VISIBLE);
										}
										tv_status.setText(one.optString("updateNotice"));
										// Status 6 is drawn in gray; every other status uses the
										// yellow color.
										switch (status) {
											case 6:
												tv_status.setTextColor(getResources().getColor(R.color.gray_9));
												break;
											default:
												tv_status.setTextColor(getResources().getColor(R.color.btn_yellow));
												break;
										}
										dismiss();

									} catch (Exception e) {
										e.printStackTrace();
										setFailed();

									}

								}
							}) {

								@Override
								public void convert(ViewCommonHolder helper,
													JSONObject item) {
								}
							};
							lv.setAdapter(madapter);
							lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

								@Override
								public void onItemClick(AdapterView<?> adapterView,
														View view, int i, long l) {
									try {
										// The clicked position indexes mAppraisalList directly, so
										// it also covers rows added by loadmore.
										JSONObject one = (JSONObject) mAppraisalList.get(i);
										Intent intent = new Intent(cxt, UnifiedDetailActivity.class);
										intent.putExtra("type", "REPAIR");
										intent.putExtra("id", one.getInt("id"));
										intent.putExtra("title", "报修详情");
										cxt.startActivity(intent);
										cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
									} catch (Exception e) {
										setFailed();
									}

								}
							});
							dismiss();

						} else {
							T.showShort(obj.optString("msg"));
						}
					} catch (Exception e1) {
						// A malformed reply or a JSON parse error lands here and marks the load as
						// failed.
						setFailed();
					}
				}

				public void onMyError(VolleyError error) {
					T.showShort("服务器开小差");
					setFailed();
				}
			});
		} else {
			cxt.runOnUiThread(new Runnable() {
				public void run() {
					T.showShort("网络不给力");
				}
			});
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Dropping the pending messages and nulling the handler means a timer that fires later
		// finds no handler and sends nothing.
		handler.removeCallbacksAndMessages(null);
		handler = null;
	}
}
