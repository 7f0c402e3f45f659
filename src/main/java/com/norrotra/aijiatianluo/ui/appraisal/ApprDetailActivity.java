/*
 * Shows the detail of one appraisal record, a complaint when the intent's type is 2 and a praise
 * otherwise, as a ListView with three kinds of row. The first row shows the author, address,
 * content and up to eight images; an optional adjustment row comes next, then one timeline row per
 * progress entry. onCreate reads the intent extras and wires pull-to-refresh and an update
 * broadcast, and all three entry points call init. init fetches the record by id and, on success,
 * installs a fresh noteAdapter built from the response's data object. The adapter constructor
 * copies realState and referId into activity fields, and the first row fills left, right, one_img
 * and img_url; setProgress and the click handlers read these fields later. li_first caches the
 * first row and is reset before each new adapter so the row is rebuilt from the new data.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.publish.PublishChangeActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.DialogCircle;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.adapter.HqViewHolder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ApprDetailActivity extends BaseProgressActivity {
	private ListView list;
	private XRefreshView mRefreshView;
	/**
	 * Appraisal id from the intent (0 if absent); used in the request URL and passed to both
	 * follow-up screens.
	 */
	private int id;
	private int referId;
	private int departID;
	/**
	 * Cached first-row view, reused by getView on every call for position 0 instead of
	 * convertView; init nulls it so the next adapter inflates and fills a new one.
	 */
	private View li_first = null;
	private int uid = 0;
	/**
	 * True only for a complaint (type 2) whose uid extra equals the logged-in AppController.uid;
	 * gates the feedback button and each progress row's button.
	 */
	private boolean isSelf = false;
	private int type;// 2 为投诉，其他为表扬
	private Button btn_appr;
	private JSONObject data = null;
	private int AppraisalId;
	/**
	 * URL of the first image in the first row, set while that row is built; stays empty when the
	 * record has no images, and is sent to PublishChangeActivity as "img".
	 */
	private String one_img = "";
	/**
	 * The record's realState, copied by the adapter constructor; it decides the button's
	 * visibility and the status label that setProgress shows.
	 */
	private int status;
	private boolean needStar = false;
	/**
	 * left holds the "#typestr：targets# " prefix and right the raw content; both are set only when
	 * the record lists departments, and are forwarded to PublishChangeActivity.
	 */
	private String left;
	private String right;
	private String typestr;
	/**
	 * Receiver for the "apprdetail_update" broadcast, kept so onDestroy can unregister it.
	 */
	private MyReceive myReceive;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_appr_detail);
		setStatusBar();
		cxt = this;
		Intent i = getIntent();
		// Missing extras fall back to 0, so a screen opened without a type shows the praise
		// variant.
		id = i.getIntExtra("id", 0);
		uid = i.getIntExtra("uid", 0);
		type = i.getIntExtra("type", 0);
		departID = i.getIntExtra("departID", 0);
		btn_appr = (Button) findViewById(R.id.btn_appr);
		typestr = type == 2 ? "投诉" : "表扬";
		setTitle(type == 2 ? "投诉详情" : "表扬详情");
		// The click handler is attached only for the user's own complaint; whether btn_appr is
		// visible is decided later, in the adapter constructor, once status is known.
		if (type == 2 && uid == AppController.uid) {
			isSelf = true;
			btn_appr.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					// Passes the current status and needStar, so a click before the first response
					// arrives sends the defaults 0 and false.
					Intent intent = new Intent(cxt, ApprFeedBackActivity.class);
					intent.putExtra("id", id);
					intent.putExtra("type", 2);
					intent.putExtra("state", status);
					intent.putExtra("needStar", needStar);
					startActivity(intent);
					cxt.overridePendingTransition(R.anim.in_from_right,
							R.anim.out_to_left);
				}
			});
		}
		setLeftBack();
		list = (ListView) findViewById(R.id.pts_list);
		mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
		// Starts the first load straight away; the refresh view is configured afterwards because
		// init only queues an asynchronous request.
		init();

		mRefreshView.setPullRefreshEnable(true);
		mRefreshView.setPullLoadEnable(false);
		// lastRefreshTime is static, so the "last refreshed" time carries over between instances
		// of this screen.
		mRefreshView.restoreLastRefreshTime(lastRefreshTime);
		mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
		mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
		mRefreshView.setAutoRefresh(false);
		// Pull-down starts GetDataTask; pull-up loading is disabled, because the whole record
		// arrives in one response.
		mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
			@Override
			public void onRefresh(boolean isPullDown) {
				new GetDataTask().execute();
				lastRefreshTime = mRefreshView.getLastRefreshTime();
			}
		});

		// Hides the keyboard on touch-down and returns false, so the ListView still gets the event
		// and scrolling works.
		list.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					Utils.hideKeyBoard(cxt, v);
				}
				return false;
			}
		});
		// 监听更新广播
		myReceive = new MyReceive(cxt, "apprdetail_update",
				new ReceiveInterface() {
					@Override
					public void onReceive(int type) {
						init();
					}
				});
	}

	/**
	 * Shared by all instances of this activity; read by restoreLastRefreshTime and written after
	 * each pull.
	 */
	public static long lastRefreshTime;

	/**
	 * Waits 500 ms off the UI thread, then calls init, which only queues the request.
	 * onPostExecute therefore stops the refresh animation after the request is queued, not after
	 * the response arrives.
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			// Simulates a background job.
			try {
				Thread.sleep(500);
			} catch (InterruptedException e) {
			}
			init();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// Stop the refresh animation.
			mRefreshView.stopRefresh();
		}
	}

	/**
	 * Queues a GET for the appraisal detail, tagged "get_appr_detail". An OK code dismisses the
	 * progress display and replaces the adapter; any other code toasts the server's msg and keeps
	 * the current list. A parse error or a missing appraisal object lands in the catch and calls
	 * setFailed, as a network error does.
	 */
	private void init() {
		if (AppController.getInstance().isNetworkConnected()) {
			VolleyManager.RequestGet(StringUtils
					.urlMigrate("appraisal/appraisalDetail.do?appraisalId="
							+ id), "get_appr_detail", new VolleyInterface(cxt) {
				@Override
				public void onMySuccess(String result) {
					try {
						JSONObject obj = new JSONObject(result);
						if (StringUtils.isResponseOK(obj.optString("code"))) {
							ApprDetailActivity.this.dismiss();
							data = obj.optJSONObject("data");
							// Clears the cached first row before the adapter is built, so position
							// 0 is inflated again with the new data rather than showing the old
							// record.
							li_first = null;
							_note = new noteAdapter(cxt, data);
							list.setAdapter(_note);

						} else {
							com.norrotra.aijiatianluo.util.T.showShort(obj.optString("msg"));
						}
					} catch (Exception e) {
						L.e("error", e.toString());
						ApprDetailActivity.this.setFailed();
					}

				}

				@Override
				public void onMyError(VolleyError error) {
					ApprDetailActivity.this.setFailed();
					com.norrotra.aijiatianluo.util.T.showShort("服务器开小差");
				}

			});
		} else {
			// Posted to the UI thread because init can run inside GetDataTask.doInBackground, and
			// the toast must be shown from the main thread.
			runOnUiThread(new Runnable() {
				public void run() {
					com.norrotra.aijiatianluo.util.T.showShort("网络不给力");
				}
			});

		}
	}

	private noteAdapter _note;

	public final class ViewHolder {
		public CircleImageView iv_head;
		public ImageView iv_img;
		public TextView tv_name;
		public TextView tv_address;
		public TextView tv_time;
		public TextView tv_content;
		public View line;
	}

	/**
	 * Lays out rows as [first row][adjustment row if "adjust" exists][one row per "progress"
	 * entry]. Example: an adjust object plus 3 progress entries gives count 5, with positions 2 to
	 * 4 showing progress indices 0 to 2.
	 */
	private class noteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private HqViewHolder holder_adjust, holder_pro;
		private JSONObject appraisal;
		private JSONArray progress;
		private JSONObject adjustnav;
		private boolean hasAdjust;
		private int count;

		public noteAdapter(Context context, JSONObject product) {
			mInflater = LayoutInflater.from(context);
			holder_adjust = new HqViewHolder();
			holder_pro = new HqViewHolder();
			// optJSONObject returns null for a missing key, so a response without "appraisal"
			// makes the next lines throw; init's success handler catches that and calls setFailed.
			appraisal = product.optJSONObject("appraisal");
			progress = product.optJSONArray("progress");
			adjustnav = product.optJSONObject("adjust");
			AppraisalId = appraisal.optInt("id");
			status = appraisal.optInt("realState");
			referId = appraisal.optInt("referId");
			// Starts at 1 for the first row, then adds the progress length and 1 more if an adjust
			// object is present.
			count = 1;
			if (progress != null) {
				count += progress.length();
			}
			needStar = appraisal.optInt("needstar") == 1 ? true : false;
			if (adjustnav != null) {
				count++;
				hasAdjust = true;
			} else {
				hasAdjust = false;
			}
			// The top feedback button shows only for the user's own complaint in states 1 to 4;
			// every other state or viewer hides it, and each new adapter re-evaluates this.
			if (isSelf && type == 2
					&& (status == 1 || status == 2 || status == 3 || status == 4)) {
				btn_appr.setVisibility(View.VISIBLE);
			} else {
				btn_appr.setVisibility(View.GONE);
			}

		}

		@Override
		public int getCount() {
			return count;
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		/**
		 * Any exception while filling a row is printed, and convertView is returned as it stands
		 * at that point.
		 */
		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			try {
				// The first row ignores convertView: it is built once per adapter into li_first
				// and returned on every later call.
				if (position == 0) {
					if (li_first == null) {
						li_first = mInflater.inflate(R.layout.item_app_first,
								null);
						TextView tv_name = (TextView) li_first
								.findViewById(R.id.tv_name);
						TextView tv_address = (TextView) li_first
								.findViewById(R.id.tv_address);
						TextView tv_time = (TextView) li_first
								.findViewById(R.id.tv_time);
						TextView tv_content = (TextView) li_first
								.findViewById(R.id.tv_content);
						LinearLayout li_create = (LinearLayout) li_first
								.findViewById(R.id.li_create);
						LinearLayout li_img1 = (LinearLayout) li_first
								.findViewById(R.id.li_img1);
						LinearLayout li_img2 = (LinearLayout) li_first
								.findViewById(R.id.li_img2);
						TextView tv_appr_msg = (TextView) li_first
								.findViewById(R.id.tv_appr_msg);
						HqImageView iv_head = (HqImageView) li_first
								.findViewById(R.id.iv_head);
						String head_img = appraisal.optString("avatar");
						// Falls back to a fixed drawable URI when the record has no avatar.
						if (StringUtils.isNotEmpty(head_img))
							iv_head.setImageResource(head_img, 1);
						else
							iv_head.setImageResource(
									"drawable://2130837834", 1);
						tv_name.setText(appraisal.optString("nick"));
						HouseInfoVo info = new HouseInfoVo(
								appraisal.optJSONObject("houseInfo"));
						tv_address.setText(NorroTraUtil.getAddress(info
								.getAddress_dong()));
						// referType 2 links to the related complaint and 1 to the related repair;
						// for any other value li_goto keeps its visibility from the layout.
						final int referType = appraisal.optInt("referType");
						if (referType == 2) {
							TextView tv_goto_title = (TextView) li_first
									.findViewById(R.id.tv_goto_title);
							tv_goto_title.setText("点击查看投诉详情");
							View li_goto = li_first.findViewById(R.id.li_goto);
							li_goto.setVisibility(View.VISIBLE);
							li_goto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(cxt,
											UnifiedDetailActivity.class);
									intent.putExtra("type", "COMPLAIN");
									intent.putExtra("id",
											appraisal.optInt("referId"));
									intent.putExtra("title", "投诉详情");
									startActivity(intent);
									cxt.overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
								}
							});
						} else if ((referType == 1)) {
							TextView tv_goto_title = (TextView) li_first
									.findViewById(R.id.tv_goto_title);
							tv_goto_title.setText("点击查看报修详情");
							View li_goto = li_first.findViewById(R.id.li_goto);
							li_goto.setVisibility(View.VISIBLE);
							li_goto.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View view) {
									Intent intent = new Intent(cxt,
											UnifiedDetailActivity.class);
									intent.putExtra("type", "REPAIR");
									intent.putExtra("id",
											appraisal.optInt("referId"));
									intent.putExtra("title", "报修详情");
									startActivity(intent);
									cxt.overridePendingTransition(
											R.anim.in_from_right,
											R.anim.out_to_left);
								}
							});
						}
						String create_at = appraisal.optString("createAt");
						if (StringUtils.isNotEmpty(create_at)) {
							String create_date = StringUtils
									.getPlanTimeDetail(create_at);
							tv_time.setText(create_date);
						}
						// A date of "0" means the record has no time of occurrence.
						String location = appraisal.optString("location");
						String date = appraisal.optString("date");
						String create_date = "";
						boolean notime = false;
						if ("0".equals(date)) {
							notime = true;
						} else {
							create_date = StringUtils.getPlanTimeDetail(date);

						}
						// There are four cases. With no location and no time the whole line is
						// hidden; otherwise it reads "发生于" followed by the time, the location, or
						// the time, a space and the location.
						if (StringUtils.isEmpty(location)) {
							if (notime) {
								li_create.setVisibility(View.GONE);
							} else {
								tv_appr_msg.setText("发生于" + create_date);
							}
						} else {
							if (notime) {
								tv_appr_msg.setText("发生于" + location);
							} else {
								tv_appr_msg.setText("发生于" + create_date + " "
										+ location);
							}
						}

						final String content = appraisal.optString("content");
						JSONArray departments = appraisal
								.optJSONArray("departments");
						// Joins the targets with "、". An entry without userName shows its
						// category; one with userName but no job shows name(category); otherwise
						// it shows name(job). Example: [{categoryName:A}, {categoryName:B,
						// userName:N}] gives "A、N(B)", so left becomes "#表扬：A、N(B)# " for a
						// praise.
						String newcontent = "";
						if (departments != null && departments.length() > 0) {
							for (int i = 0; i < departments.length(); i++) {
								JSONObject temp = (JSONObject) departments
										.opt(i);
								String bumen = temp.optString("categoryName");
								String name = temp.optString("userName");
								String job = temp.optString("jobTitleName");
								if (i > 0) {
									newcontent = newcontent + "、";
								}
								if (StringUtils.isEmpty(name)) {
									newcontent = newcontent + bumen;
								} else {
									if (StringUtils.isEmpty(job))
										newcontent = newcontent + name + "("
												+ bumen + ")";
									else
										newcontent = newcontent + name + "("
												+ job + ")";
								}
							}
							left = "#" + typestr + "：" + newcontent + "# ";
							right = content;
							// The colours are inserted as the int that getColor returns; the
							// target prefix uses blue_name and the body uses black_3.
							tv_content.setText(Html.fromHtml("<font color='"
									+ cxt.getResources().getColor(
											R.color.blue_name)
									+ "'>"
									+ left
									+ "</font>"
									+ "<font color='"
									+ cxt.getResources().getColor(
											R.color.black_3) + "'>" + content
									+ "</font>"));

						} else {
							tv_content.setText(content);
						}
						// Long-pressing the content opens a DialogCircle with the plain content,
						// without the target prefix. Returning false leaves the event unconsumed.
						tv_content
								.setOnLongClickListener(new View.OnLongClickListener() {
									@Override
									public boolean onLongClick(View view) {
										alertCopy(content);
										return false;
									}
								});
						JSONArray imgs = appraisal.optJSONArray("images");
						int imgs_length = imgs == null ? 0 : imgs.length();
						// More than four images shows both rows of four and one to four shows only
						// the first row. In both cases img_url gets a new list, which the
						// activity-level imgclick reads.
						if (imgs_length > 4) {
							img_url = new ArrayList<String>();
							li_img1.setVisibility(View.VISIBLE);
							li_img2.setVisibility(View.VISIBLE);
						} else if (imgs_length > 0) {
							img_url = new ArrayList<String>();
							li_img1.setVisibility(View.VISIBLE);
							li_img2.setVisibility(View.GONE);
						} else {
							li_img1.setVisibility(View.GONE);
							li_img2.setVisibility(View.GONE);
						}
						ImageView imgView1 = (ImageView) li_first
								.findViewById(R.id.img1);
						ImageView imgView2 = (ImageView) li_first
								.findViewById(R.id.img2);
						ImageView imgView3 = (ImageView) li_first
								.findViewById(R.id.img3);
						ImageView imgView4 = (ImageView) li_first
								.findViewById(R.id.img4);
						ImageView imgView5 = (ImageView) li_first
								.findViewById(R.id.img5);
						ImageView imgView6 = (ImageView) li_first
								.findViewById(R.id.img6);
						ImageView imgView7 = (ImageView) li_first
								.findViewById(R.id.img7);
						ImageView imgView8 = (ImageView) li_first
								.findViewById(R.id.img8);
						// The layout has eight slots, and get(s) expects imgs_length to be at most
						// eight; a longer list throws here, and getView's catch handles it.
						List<ImageView> imageViews = new ArrayList<ImageView>();
						imageViews.add(imgView1);
						imageViews.add(imgView2);
						imageViews.add(imgView3);
						imageViews.add(imgView4);
						imageViews.add(imgView5);
						imageViews.add(imgView6);
						imageViews.add(imgView7);
						imageViews.add(imgView8);
						for (int s = 0; s < imgs_length; s++) {
							String img = imgs.optString(s);
							if (s == 0) {
								one_img = img;
							}
							ImageView imageView = imageViews.get(s);
							img_url.add(img);
							imageView.setVisibility(View.VISIBLE);
							GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
							imageView.setOnClickListener(imgclick);
						}
						// Gives the first row an id that the recycling checks for the other row
						// types do not accept, so a recycled first row is never reused as an
						// adjustment or progress row.
						li_first.setId(R.id.layout_id1);
					}
					convertView = li_first;
				} else {
					// isLast tells setProgress which form of the timeline row to draw.
					boolean isLast = position == getCount() - 1;
					// 第二项：有调整时为调整信息，否则为第一条进展
					if (position == 1) {
						if (hasAdjust) {
							// Reuses a recycled view only if it was inflated as an adjustment row,
							// which is marked with layout_id2; otherwise it inflates item_adjust
							// again.
							if (convertView == null
									|| convertView.getId() != R.id.layout_id2) {
								convertView = mInflater.inflate(
										R.layout.item_adjust, null);
								convertView.setId(R.id.layout_id2);
							}
							if (adjustnav != null) {
								TextView tv_time = (TextView) holder_adjust.get(
										convertView, R.id.tv_time);
								String create_at = adjustnav
										.optString("createAt");
								if (!StringUtils.isEmpty(create_at)) {
									String create_date = StringUtils
											.getPlanTimeDetail(create_at);
									tv_time.setText(create_date);
								}
								// "departs" is a list of plain strings joined with no separator;
								// "depart", below, holds target objects formatted the same way as
								// in the first row.
								JSONArray depart = adjustnav
										.optJSONArray("departs");
								if (depart != null && depart.length() > 0) {

									View line_depart = holder_adjust.get(
											convertView, R.id.line_depart);
									line_depart.setVisibility(View.VISIBLE);
									TextView tv_depart = (TextView) holder_adjust
											.get(convertView, R.id.tv_depart);
									String tip = "";
									if (type == 2) {
										tip = "调整投诉部门";
									} else {
										tip = "调整表扬部门";
									}
									String departs = "";
									for (int i = 0; i < depart.length(); i++) {
										departs = departs + depart.optString(i);
									}
									tv_depart.setText(Html
											.fromHtml("<font color='"
													+ cxt.getResources()
															.getColor(
																	R.color.black_3)
													+ "'>"
													+ tip
													+ "</font>"
													+ "<font color='"
													+ cxt.getResources()
															.getColor(
																	R.color.blue_name)
													+ "'>"
													+ departs
													+ "</font>"));
								}
								View line_object = holder_adjust.get(
										convertView, R.id.line_object);
								JSONArray departments = adjustnav
										.optJSONArray("depart");
								String object = "";
								if (departments != null
										&& departments.length() > 0) {
									line_object
											.setVisibility(View.VISIBLE);
									TextView tv_object = (TextView) holder_adjust
											.get(convertView, R.id.tv_object);
									String tip = "";
									if (type == 2) {
										tip = "调整投诉对象：";
									} else {
										tip = "调整表扬对象：";
									}
									for (int i = 0; i < departments.length(); i++) {
										JSONObject temp = (JSONObject) departments
												.opt(i);
										String bumen = temp
												.optString("categoryName");
										String name = temp
												.optString("userName");
										String job = temp
												.optString("jobTitleName");
										if (i > 0) {
											object = object + "、";
										}
										if (StringUtils.isEmpty(name)) {
											object = object + bumen;
										} else {
											if (StringUtils.isEmpty(job))
												object = object + name + "("
														+ bumen + ")";
											else
												object = object + name + "("
														+ job + ")";
										}
									}
									tv_object.setText(Html
											.fromHtml("<font color='"
													+ cxt.getResources()
															.getColor(
																	R.color.black_3)
													+ "'>"
													+ tip
													+ "</font>"
													+ "<font color='"
													+ cxt.getResources()
															.getColor(
																	R.color.blue_name)
													+ "'>"
													+ object
													+ "</font>"));

								} else {
									line_object
											.setVisibility(View.GONE);
								}
								// optString gives "" when "date" is missing, which differs from
								// "0", so the date line is shown and "" is passed to
								// getPlanTimeDetail.
								String date = adjustnav.optString("date");
								View line_date = holder_adjust.get(convertView,
										R.id.line_date);
								if (!date.equals("0")) {
									line_date.setVisibility(View.VISIBLE);
									TextView tv_date = (TextView) holder_adjust
											.get(convertView, R.id.tv_date);
									tv_date.setText(StringUtils
											.getPlanTimeDetail(date));
								} else {
									line_date.setVisibility(View.GONE);
								}
								String location = adjustnav
										.optString("location");
								View line_locaiton = holder_adjust.get(
										convertView, R.id.line_locaiton);
								if (!StringUtils.isEmpty(location)) {
									line_locaiton.setVisibility(View.VISIBLE);
									TextView tv_location = (TextView) holder_adjust
											.get(convertView, R.id.tv_location);
									tv_location.setText(location);
								} else {
									line_locaiton.setVisibility(View.GONE);
								}

								String content = adjustnav
										.optString("content");
								View line_content = holder_adjust.get(
										convertView, R.id.line_content);
								if (!StringUtils.isEmpty(content)) {
									line_content.setVisibility(View.VISIBLE);
									TextView tv_content = (TextView) holder_adjust
											.get(convertView, R.id.tv_content);
									tv_content.setText("补充内容：" + content);
								} else {
									line_content.setVisibility(View.GONE);
								}

								JSONArray imgs = adjustnav
										.optJSONArray("images");
								int imgs_length = imgs == null ? 0 : imgs.length();
								// With no images, li_img1 and li_img2 keep whatever visibility the
								// inflated or recycled view already has.
								if (imgs_length > 0) {

									// This local list shadows the img_url field, so the listener
									// below opens the adjustment images, not the images from the
									// first row.
									final ArrayList<String> img_url;
									View li_img1 = holder_adjust.get(convertView,
											R.id.li_img1);
									if (imgs_length > 4) {
										img_url = new ArrayList<String>();
										li_img1.setVisibility(View.VISIBLE);
										View li_img2 = holder_adjust.get(
												convertView, R.id.li_img2);
										li_img2.setVisibility(View.VISIBLE);
									} else {
										img_url = new ArrayList<String>();
										li_img1.setVisibility(View.VISIBLE);
									}
									ImageView imgView1 = (ImageView) holder_adjust
											.get(convertView, R.id.img1);
									ImageView imgView2 = (ImageView) holder_adjust
											.get(convertView, R.id.img2);
									ImageView imgView3 = (ImageView) holder_adjust
											.get(convertView, R.id.img3);
									ImageView imgView4 = (ImageView) holder_adjust
											.get(convertView, R.id.img4);
									ImageView imgView5 = (ImageView) holder_adjust
											.get(convertView, R.id.img5);
									ImageView imgView6 = (ImageView) holder_adjust
											.get(convertView, R.id.img6);
									ImageView imgView7 = (ImageView) holder_adjust
											.get(convertView, R.id.img7);
									ImageView imgView8 = (ImageView) holder_adjust
											.get(convertView, R.id.img8);
									List<ImageView> imageViews = new ArrayList<ImageView>();
									imageViews.add(imgView1);
									imageViews.add(imgView2);
									imageViews.add(imgView3);
									imageViews.add(imgView4);
									imageViews.add(imgView5);
									imageViews.add(imgView6);
									imageViews.add(imgView7);
									imageViews.add(imgView8);
									// Maps slots img1 to img8 to start indices 0 to 7 in this
									// row's image list.
									View.OnClickListener imgclick = new View.OnClickListener() {
										@Override
										public void onClick(View view) {
											switch (view.getId()) {
											case R.id.img1:
												BrowseUtil.imageBrower(cxt, 0,
														1, img_url);
												break;
											case R.id.img2:
												BrowseUtil.imageBrower(cxt, 1,
														1, img_url);
												break;
											case R.id.img3:
												BrowseUtil.imageBrower(cxt, 2,
														1, img_url);
												break;
											case R.id.img4:
												BrowseUtil.imageBrower(cxt, 3,
														1, img_url);
												break;
											case R.id.img5:
												BrowseUtil.imageBrower(cxt, 4,
														1, img_url);
												break;
											case R.id.img6:
												BrowseUtil.imageBrower(cxt, 5,
														1, img_url);
												break;
											case R.id.img7:
												BrowseUtil.imageBrower(cxt, 6,
														1, img_url);
												break;
											case R.id.img8:
												BrowseUtil.imageBrower(cxt, 7,
														1, img_url);
												break;
											}
										}
									};
									for (int s = 0; s < imgs_length; s++) {
										String img = imgs.optString(s);
										ImageView imageView = imageViews.get(s);
										img_url.add(img);
										imageView.setVisibility(View.VISIBLE);
										GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
										imageView
												.setOnClickListener(imgclick);
									}
								}
							}
						} else {
							// Without an adjustment row, position 1 is the first progress entry.
							// It gets form 4 if it is also the last row and form 0 otherwise.
							// Example: no adjust and 3 entries give count 4, so positions 1, 2 and
							// 3 use forms 0, 1 and 2.
							if (isLast) {
								convertView = setProgress(4, convertView,
										mInflater, false, progress, position,
										holder_pro);
							} else {
								convertView = setProgress(0, convertView,
										mInflater, false, progress, position,
										holder_pro);
							}
						}
					}
					// 第三项：有调整时为第一条进展
					else if (position == 2) {
						// With an adjustment row, position 2 is the first progress entry, and it
						// uses the same first-entry forms 0 and 4.
						if (hasAdjust) {
							if (isLast) {
								convertView = setProgress(4, convertView,
										mInflater, true, progress, position,
										holder_pro);
							} else {
								convertView = setProgress(0, convertView,
										mInflater, true, progress, position,
										holder_pro);
							}
						} else {
							if (isLast) {
								convertView = setProgress(2, convertView,
										mInflater, false, progress, position,
										holder_pro);
							} else {
								convertView = setProgress(1, convertView,
										mInflater, false, progress, position,
										holder_pro);
							}
						}
					}
					// 其余进展
					else {
						// Every later entry is a gray timeline row: form 2 for the last one, which
						// drops the bottom connector, and form 1 otherwise. hasAdjust shifts the
						// index into progress.
						if (isLast) {
							convertView = setProgress(2, convertView,
									mInflater, hasAdjust, progress, position,
									holder_pro);
						} else {
							convertView = setProgress(1, convertView,
									mInflater, hasAdjust, progress, position,
									holder_pro);
						}
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			return convertView;
		}
	}

	/**
	 * Fills one timeline row. which selects the form: 0 is the first entry with later entries
	 * below it, 4 is the first entry that is also the last, 1 is a middle entry and 2 is the final
	 * entry. The first-entry forms use a larger green dot, the status label and black_3 text; the
	 * others use a small gray dot and gray_9 text.
	 */
	private View setProgress(int which, View convertView,
			LayoutInflater mInflater, boolean hasAdjust, JSONArray progress,
			int position, HqViewHolder holder_pro) {
		// Reuses a recycled view only if it was marked as a progress row (layout_id3); otherwise
		// it inflates layout_jinzhan again.
		if (convertView == null
				|| convertView.getId() != R.id.layout_id3) {
			convertView = mInflater.inflate(R.layout.layout_jinzhan,
					null);
			convertView.setId(R.id.layout_id3);
		}
		View line_jinzhan = holder_pro.get(convertView,
				R.id.line_jinzhan);
		ImageView iv_dot = (ImageView) holder_pro.get(convertView,
				R.id.iv_dot);
		TextView txt_status = (TextView) holder_pro.get(
				convertView, R.id.txt_status);
		TextView txt_time = (TextView) holder_pro.get(
				convertView, R.id.txt_time);
		TextView txt_content = (TextView) holder_pro.get(
				convertView, R.id.txt_content);
		// 回收的行可能带着上一条的按钮
		holder_pro.get(convertView, R.id.btn_appr).setVisibility(View.GONE);
		int color;
		switch (which) {
		case 0:
			line_jinzhan.setVisibility(View.VISIBLE);
			// color is set in every branch and is used below for the time and the content text.
			color = cxt.getResources().getColor(R.color.black_3);
			View line_top = holder_pro.get(convertView,
					R.id.dot_top);
			// Turns the top connector into an invisible 1 dp by 15 dp spacer and pushes the 20 dp
			// dot down by the same 15 dp.
			int px_15 = NorroTraUtil.dip2px(cxt, 15);
			line_top.setLayoutParams(new LinearLayout.LayoutParams(
					NorroTraUtil.dip2px(cxt, 1), px_15));
			line_top.setVisibility(View.INVISIBLE);
			int px = NorroTraUtil.dip2px(cxt, 20);
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(px,
					px);
			layoutParams.setMargins(0, px_15, 0, 0);
			iv_dot.setLayoutParams(layoutParams);
			iv_dot.setImageResource(R.drawable.iv_pro_dot_green);
			txt_status.setVisibility(View.VISIBLE);
			String status_str = "";
			// Maps status 1 to "待处理". Status 2 gives "已完成" for praise (type 1) and "处理中" for other
			// types, 4 gives "二次处理中", and 3 or any other value gives "已完成".
			switch (status) {
			case 1:
				status_str = "待处理";
				break;
			case 2:
				if (type == 1) {
					status_str = "已完成";
				} else {
					status_str = "处理中";
				}
				break;
			case 4:
				status_str = "二次处理中";
				break;
			case 3:
				status_str = "已完成";
				break;
			default:
				status_str = "已完成";
				break;
			}
			txt_status.setText(status_str);
			if (status_str.equals("已完成")) {
				txt_status.setTextColor(getResources().getColor(
						R.color.gray_9));
			}
			if (type == 2) {
				TextView txt_title = (TextView) holder_pro
						.get(convertView, R.id.txt_title);
				txt_title.setText("投诉进展：");
				// The user's own complaint, once past state 1, gets a button in the row that opens
				// PublishChangeActivity. It passes referId, the first row's left and right, the
				// first image and departID; left and right are null if the first row had no
				// departments.
				if (isSelf && status > 1) {
					Button btn_appr = (Button) holder_pro.get(
							convertView, R.id.btn_appr);
					btn_appr.setVisibility(View.VISIBLE);
					final String final_status_str = status_str;
					btn_appr.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							Intent intent = new Intent(cxt,
									PublishChangeActivity.class);
							intent.putExtra("type", 1);
							intent.putExtra("referId", referId);
							intent.putExtra("aid", id);
							intent.putExtra("left", left);
							intent.putExtra("right", right);
							intent.putExtra("id", id);
							intent.putExtra("progress", final_status_str);
							intent.putExtra("img", one_img);
							intent.putExtra("departID", departID);
							startActivity(intent);
						}
					});
				}

			}
			holder_pro.get(convertView, R.id.dot_bottom)
					.setVisibility(View.VISIBLE);
			holder_pro.get(convertView, R.id.line).setVisibility(
					View.VISIBLE);
			break;
		case 1:
			// A middle entry draws a 10 dp gray dot centred at 11 dp from the top, with connectors
			// both above and below it.
			line_jinzhan.setVisibility(View.GONE);
			txt_status.setVisibility(View.GONE);
			color = cxt.getResources().getColor(R.color.gray_9);
			int px_10 = NorroTraUtil.dip2px(cxt, 10);
			RelativeLayout.LayoutParams layoutParams_b = new RelativeLayout.LayoutParams(
					px_10, px_10);
			layoutParams_b.setMargins(0, NorroTraUtil.dip2px(cxt, 11), 0, 0);
			layoutParams_b
					.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iv_dot.setLayoutParams(layoutParams_b);
			iv_dot.setImageResource(R.drawable.iv_pro_dot_gray);
			holder_pro.get(convertView, R.id.dot_top)
					.setVisibility(View.VISIBLE);
			holder_pro.get(convertView, R.id.dot_bottom)
					.setVisibility(View.VISIBLE);
			holder_pro.get(convertView, R.id.line).setVisibility(
					View.VISIBLE);
			break;
		case 2:
			// The final entry keeps the top connector, drops the bottom one and makes the line
			// invisible, which closes the timeline.
			line_jinzhan.setVisibility(View.GONE);
			txt_status.setVisibility(View.GONE);
			color = cxt.getResources().getColor(R.color.gray_9);
			px_10 = NorroTraUtil.dip2px(cxt, 10);
			RelativeLayout.LayoutParams layoutParams2 = new RelativeLayout.LayoutParams(
					px_10, px_10);
			layoutParams2.setMargins(0, NorroTraUtil.dip2px(cxt, 11), 0, 0);
			layoutParams2.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iv_dot.setLayoutParams(layoutParams2);
			iv_dot.setImageResource(R.drawable.iv_pro_dot_gray);
			holder_pro.get(convertView, R.id.dot_top)
					.setVisibility(View.VISIBLE);
			holder_pro.get(convertView, R.id.dot_bottom)
					.setVisibility(View.GONE);
			holder_pro.get(convertView, R.id.line).setVisibility(
					View.INVISIBLE);
			break;
		case 4:
			// Same dot and label as form 0, but with no bottom connector, because no other
			// progress entry follows.
			line_jinzhan.setVisibility(View.VISIBLE);
			color = cxt.getResources().getColor(R.color.black_3);
			View line_top2 = holder_pro.get(convertView,
					R.id.dot_top);
			int px_152 = NorroTraUtil.dip2px(cxt, 15);
			line_top2.setLayoutParams(new LinearLayout.LayoutParams(
					NorroTraUtil.dip2px(cxt, 1), px_152));
			line_top2.setVisibility(View.INVISIBLE);
			int px2 = NorroTraUtil.dip2px(cxt, 20);
			RelativeLayout.LayoutParams layoutParams3 = new RelativeLayout.LayoutParams(
					px2, px2);
			layoutParams3.setMargins(0, px_152, 0, 0);
			iv_dot.setLayoutParams(layoutParams3);
			iv_dot.setImageResource(R.drawable.iv_pro_dot_green);
			if (type == 2) {
				TextView txt_title = (TextView) holder_pro
						.get(convertView, R.id.txt_title);
				txt_title.setText("投诉进展：");
			}
			txt_status.setVisibility(View.VISIBLE);
			String statusText = "";
			switch (status) {
			case 1:
				statusText = "待处理";
				break;
			case 2:
				if (type == 1) {
					statusText = "已完成";
				} else {
					statusText = "处理中";
				}
				break;
			case 4:
				statusText = "二次处理中";
				break;
			case 3:
				statusText = "已完成";
				break;
			default:
				statusText = "已完成";
				break;
			}
			txt_status.setText(statusText);
			if (statusText.equals("已完成")) {
				txt_status.setTextColor(getResources().getColor(
						R.color.gray_9));
			}
			holder_pro.get(convertView, R.id.dot_bottom)
					.setVisibility(View.GONE);
			holder_pro.get(convertView, R.id.line).setVisibility(
					View.INVISIBLE);
			break;
		default:
			line_jinzhan.setVisibility(View.GONE);
			txt_status.setVisibility(View.GONE);
			color = cxt.getResources().getColor(R.color.gray_9);
			px_10 = NorroTraUtil.dip2px(cxt, 10);
			RelativeLayout.LayoutParams layoutParams_d = new RelativeLayout.LayoutParams(
					px_10, px_10);
			layoutParams_d.setMargins(0, NorroTraUtil.dip2px(cxt, 11), 0, 0);
			layoutParams_d.addRule(RelativeLayout.CENTER_HORIZONTAL);
			iv_dot.setLayoutParams(layoutParams_d);
			iv_dot.setImageResource(R.drawable.iv_pro_dot_gray);
			holder_pro.get(convertView, R.id.dot_top)
					.setVisibility(View.VISIBLE);
			holder_pro.get(convertView, R.id.dot_bottom)
					.setVisibility(View.VISIBLE);
			break;
		}
		JSONObject one;
		// Turns the list position into an index in the progress array by removing the first row
		// and, if present, the adjustment row. Example: with an adjust object, position 2 reads
		// progress[0].
		if (hasAdjust) {
			one = (JSONObject) progress.opt(position - 2);
		} else {
			one = (JSONObject) progress.opt(position - 1);
		}
		// This local type is the progress entry's type and shadows the activity's complaint or
		// praise type for the rest of the method.
		int type = one.optInt("type");
		String times = one.optString("createAt");
		String commenter = one.optString("commenter");
		String comment = one.optString("comment");
		JSONArray assignee = one.optJSONArray("assignee");
		String assignee_str = "";
		// Joins the assignees with "、" as name, or name(job) when a job title is present; userName
		// is used even when it is empty.
		if (assignee != null && assignee.length() > 0) {
			for (int i = 0; i < assignee.length(); i++) {
				JSONObject temp = (JSONObject) assignee.opt(i);
				String name = temp.optString("userName");
				String job = temp.optString("jobTitleName");
				if (i > 0) {
					assignee_str = assignee_str + "、";
				}
				if (StringUtils.isEmpty(job)) {
					assignee_str = assignee_str + name;
				} else {
					assignee_str = assignee_str + name + "(" + job + ")";
				}
			}
		}
		if (!StringUtils.isEmpty(times)) {
			String create_date = StringUtils
					.getPlanTimeDetail(times);
			txt_time.setText(Html.fromHtml("<font color='" + color
					+ "'>" + create_date + "</font>"));
		}
		// A rating entry with rate > 0 shows the commenter, the count in btn_yellow followed by
		// "颗星 ", then the comment. Example: commenter C, rate 3 and comment X give "C" "3颗星 " "X".
		if (type == 4) {
			int rate = one.optInt("rate");
			if (rate > 0) {
				txt_content
						.setText(Html.fromHtml("<font color='" + color
								+ "'>"
								+ commenter
								+ "</font>"
								+ "<font color='"
								+ cxt.getResources().getColor(
										R.color.btn_yellow)
								+ "'>"
								+ rate
								+ "颗星 "
								+ "</font>"
								+ "<font color='"
								+ color
								+ "'>" + comment + "</font>"));
			} else {
				txt_content
						.setText(Html.fromHtml("<font color='" + color
								+ "'>" + commenter + comment + "</font>"));
			}

		} else {
			// Other entries show commenter and comment run together, followed by the assignees in
			// blue_name when there are any.
			if (StringUtils.isEmpty(assignee_str)) {

				txt_content
						.setText(Html.fromHtml("<font color='" + color
								+ "'>" + commenter + comment + "</font>"));
			} else {
				txt_content
						.setText(Html.fromHtml("<font color='" + color
								+ "'>"
								+ commenter
								+ comment
								+ "</font>"
								+ "<font color='"
								+ cxt.getResources().getColor(
										R.color.blue_name) + "'>"
								+ assignee_str + "</font>"));
			}
		}

		JSONArray imgs = one.optJSONArray("images");
		View li_img1 = holder_pro.get(convertView,
				R.id.li_img1);
		View li_img2 = holder_pro.get(convertView,
				R.id.li_img2);
		if (imgs != null && imgs.length() > 0) {
			final ArrayList<String> img_url;
			ImageView imgView1 = (ImageView) holder_pro.get(
					convertView, R.id.img1);
			ImageView imgView2 = (ImageView) holder_pro.get(
					convertView, R.id.img2);
			ImageView imgView3 = (ImageView) holder_pro.get(
					convertView, R.id.img3);
			ImageView imgView4 = (ImageView) holder_pro.get(
					convertView, R.id.img4);
			ImageView imgView5 = (ImageView) holder_pro.get(
					convertView, R.id.img5);
			ImageView imgView6 = (ImageView) holder_pro.get(
					convertView, R.id.img6);
			ImageView imgView7 = (ImageView) holder_pro.get(
					convertView, R.id.img7);
			ImageView imgView8 = (ImageView) holder_pro.get(
					convertView, R.id.img8);
			List<ImageView> ivlist = new ArrayList<ImageView>();
			ivlist.add(imgView1);
			ivlist.add(imgView2);
			ivlist.add(imgView3);
			ivlist.add(imgView4);
			ivlist.add(imgView5);
			ivlist.add(imgView6);
			ivlist.add(imgView7);
			ivlist.add(imgView8);
			li_img1.setVisibility(View.VISIBLE);
			img_url = new ArrayList<String>();
			for (int j = 0; j < imgs.length(); j++) {
				img_url.add(imgs.optString(j));
			}
			// More than four images shows the second row as well; four or fewer hides it.
			int size = img_url.size();
			if (size > 4) {
				li_img2.setVisibility(View.VISIBLE);
			} else {
				li_img2.setVisibility(View.GONE);
			}
			View.OnClickListener imgclick = new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					switch (view.getId()) {
					case R.id.img1:
						BrowseUtil.imageBrower(cxt, 0, 1, img_url);
						break;
					case R.id.img2:
						BrowseUtil.imageBrower(cxt, 1, 1, img_url);
						break;
					case R.id.img3:
						BrowseUtil.imageBrower(cxt, 2, 1, img_url);
						break;
					case R.id.img4:
						BrowseUtil.imageBrower(cxt, 3, 1, img_url);
						break;
					case R.id.img5:
						BrowseUtil.imageBrower(cxt, 4, 1, img_url);
						break;
					case R.id.img6:
						BrowseUtil.imageBrower(cxt, 5, 1, img_url);
						break;
					case R.id.img7:
						BrowseUtil.imageBrower(cxt, 6, 1, img_url);
						break;
					case R.id.img8:
						BrowseUtil.imageBrower(cxt, 7, 1, img_url);
						break;
					}
				}
			};
			// Goes through all eight slots so that slots left over from a recycled row are made
			// INVISIBLE. Only the first eight URLs are shown, and empty URLs keep a visible slot
			// with no image load and no click handler.
			for (int j = 0; j < 8; j++) {
				ImageView iv = ivlist.get(j);
				if (j < size) {
					String image = img_url.get(j);
					iv.setVisibility(View.VISIBLE);
					if (StringUtils.isNotEmpty(image)) {
						GlideUtils.loadImage(image, R.drawable.iv_reading_index, iv);
						iv.setOnClickListener(imgclick);
					}
				} else {
					iv.setVisibility(View.INVISIBLE);
				}
			}
		} else {
			li_img1.setVisibility(View.GONE);
			li_img2.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * Handles clicks for the first row's images. It reads img_url when the click happens, so the
	 * list built the last time the first row was filled decides what opens.
	 */
	View.OnClickListener imgclick = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			switch (view.getId()) {
			case R.id.img1:
				BrowseUtil.imageBrower(cxt, 0, 1, img_url);
				break;
			case R.id.img2:
				BrowseUtil.imageBrower(cxt, 1, 1, img_url);
				break;
			case R.id.img3:
				BrowseUtil.imageBrower(cxt, 2, 1, img_url);
				break;
			case R.id.img4:
				BrowseUtil.imageBrower(cxt, 3, 1, img_url);
				break;
			case R.id.img5:
				BrowseUtil.imageBrower(cxt, 4, 1, img_url);
				break;
			case R.id.img6:
				BrowseUtil.imageBrower(cxt, 5, 1, img_url);
				break;
			case R.id.img7:
				BrowseUtil.imageBrower(cxt, 6, 1, img_url);
				break;
			case R.id.img8:
				BrowseUtil.imageBrower(cxt, 7, 1, img_url);
				break;
			}
		}
	};
	private ArrayList<String> img_url;

	/**
	 * Shows the given text in a DialogCircle; this is the long-press action on the first row's
	 * content.
	 */
	private void alertCopy(final String content) {
		DialogCircle dialogCopy = new DialogCircle(cxt, content, null);
		dialogCopy.show();

	}

	@Override
	protected void onDestroy() {
		// Unregisters the update receiver before the activity is torn down, so later broadcasts do
		// not call init on a finished screen.
		myReceive.unregisterReceiver(cxt);
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Reports the page to UMeng under the same name as the title; onPause closes it with a
		// matching name.
		UMengUtils.setUMengActNameResume(type == 2 ? "投诉详情" : "表扬详情", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause(type == 2 ? "投诉详情" : "表扬详情", this);
	}
}
