/*
 * Shows the results of one vote, picked by the "vid" intent extra, in a pull-to-refresh list.
 * init() fetches the vote's message list. A successful parse clears the cached summary view and
 * installs a fresh adapter. That adapter's single row inflates the summary and fetches the user's
 * vote detail to fill the title and one percentage bar per option. Pulling down runs GetDataTask,
 * which waits half a second and calls init() again from its worker thread, while the static
 * lastRefreshTime carries the refresh timestamp across instances of this screen.
 */
package com.norrotra.aijiatianluo.ui.vote;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.VoteView;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 浏览投票结果活动
 */
public class VoteDiscussActivity extends BaseProgressActivity {

	private ListView list;
	private noteAdapter _note;
	private View li_first;
	private LinearLayout li_votelist;
	private int vid;
	//下拉刷新控件
	private XRefreshView mRefreshView;
	/**
	 * Static, so the last refresh time outlives this activity instance and is restored into the
	 * refresh header the next time the screen opens.
	 */
	public static long lastRefreshTime;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vote_discuss);
		cxt = this;
		setTitle("投票结果");
		setStatusBar();
		LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
		back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finishwithAnim();
			}
		});

		// Falls back to vote id 1 when the starting intent carries no "vid" extra.
		vid = getIntent().getIntExtra("vid", 1);
		list = (ListView) findViewById(R.id.pts_list);
		
		mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
		// The first load comes only from this direct call, since auto refresh is switched off
		// below and opening the screen starts no pull refresh.
		init();
		// 设置是否可以下拉刷新
		mRefreshView.setPullRefreshEnable(true);
		// 设置是否可以上拉刷新
		mRefreshView.setPullLoadEnable(false);
		mRefreshView.restoreLastRefreshTime(lastRefreshTime);
		mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
		mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
		//刚进入的时候不自动刷新
		mRefreshView.setAutoRefresh(false);
		mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

			@Override
			public void onRefresh(boolean isPullDown) {
				// Each pull starts a new task, and lastRefreshTime is saved right after the task
				// is launched, not when it finishes.
				new GetDataTask().execute();
				lastRefreshTime = mRefreshView.getLastRefreshTime();
			}

		});
	}

	private void init() {
		if (AppController.getInstance().isNetworkConnected()) {
			VolleyManager.RequestGet(StringUtils.url("vote_msg_list?vid="+vid), "voteDiscuss",
					new VolleyInterface(this.cxt) {
						@Override
						public void onMySuccess(String result) {

							try {
								JSONArray data = new JSONArray(result);
								// Clearing the cached summary view makes the new adapter inflate
								// it again and re-request the details, so a refresh rebuilds the
								// bars instead of appending more to the old layout.
								li_first = null;
								_note = new noteAdapter(VoteDiscussActivity.this.cxt, data);
								list.setAdapter(_note);
								dismiss();
							} catch (Exception e) {
								// Any parse error, such as a response that is not a JSON array,
								// ends in the failure state instead of showing a list.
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
			// init also runs on GetDataTask's worker thread, so the toast and failure state are
			// posted to the UI thread.
			runOnUiThread(new Runnable() {
				@Override
				public void run() {
					T.showShort("网络不给力");
					setFailed();
				}
			});
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		UMengUtils.setUMengActNameResume("投票结果", this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		UMengUtils.setUMengActNamePause("投票结果", this);
	}

	public final class ViewHolder {
		public CircleImageView iv_img;
		public TextView tv_name;
		public TextView tv_time;
		public TextView tv_content;
	}
	
	private class noteAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private JSONArray data = null;

		public noteAdapter(Context context, JSONArray product) {
			mInflater = LayoutInflater.from(context);
			data = product;
		}

		@Override
		public int getCount() {
			// A non-null array yields exactly one row, the summary view, whatever its length,
			// while null gives an empty list.
			if (data!=null) {
				return 1;
			}else {
				return 0;
			}
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// The summary view is kept in a field until a reload clears it, so it is inflated
			// and its detail request is sent only on the first call after each load.
			if (li_first == null) {
				li_first = mInflater.inflate(R.layout.item_vote_discuss_first,
						null);
				final TextView txt_title = (TextView) li_first.findViewById(R.id.txt_title);
				li_votelist= (LinearLayout) li_first.findViewById(R.id.li_votelist);
				// The detail request is keyed by the vote id and the stored user id, and its
				// response fills the title and the bars.
				VolleyManager.RequestGet(StringUtils.url("user_vote_detail?id="+vid+"&uid="+AppConfig.getInstance().getUid()), "voteDiscuss",
						new VolleyInterface(VoteDiscussActivity.this.cxt) {
							@Override
							public void onMySuccess(String result) {
								try {
									JSONObject json = new JSONObject(result);
									txt_title.setText(json.getString("title")+"投票结果");
									// An items value whose text is exactly "{}" means no options,
									// so no bars are added; any other value must parse as an array
									// or the failure state is set.
									if (!json.optString("items").equals("{}")) {
										JSONArray data = json.getJSONArray("items");
										// The first pass sums every option's count, with a missing
										// num counting as 0, so the second pass can turn each
										// count into a percentage.
										int num=0;
										for (int i = 0; i < data.length(); i++) {
											num = num + ((JSONObject)data.get(i)).optInt("num");
										}
										for (int i = 0; i < data.length(); i++) {
											JSONObject j = (JSONObject)data.get(i);
											String title = j.optString("title");
											int progress = j.optInt("num");
											// Integer division truncates, so 3 of 8 votes shows 37
											// and bars may sum below 100. A total of 0 shows empty bars.
											li_votelist.addView(new VoteView(cxt, title, num == 0 ? 0 : progress*100/num));
										}
									}
									dismiss();
								} catch (Exception e) {
									setFailed();
								}
							}

							@Override
							public void onMyError(VolleyError error) {
								setFailed();
							}
						});

			}
			return li_first;
		}

	}

	/**
	 * 下拉刷新任务
	 *
	 */
	private class GetDataTask extends AsyncTask<Void, Void, Void> {
		
		@Override
		protected Void doInBackground(Void... params) {
			try {
				// A half-second pause before reloading; an interrupt only cuts the wait short.
				Thread.sleep(500);
			} catch (InterruptedException e) {

			}
			// onPostExecute stops the refresh animation as soon as this call returns.
			init();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			// 刷新完成后停止刷新控件动画
			mRefreshView.stopRefresh();
			
		}

	}
}
