/*
 * Shows the user's votes for the current zone in a pull-to-refresh list and opens either the
 * voting page or the results page for a tapped entry. init requests user_vote_list for
 * AppController.zid and the uid from the intent. It runs on every onResume and again after each
 * pull-down through GetDataTask. A literal "[]" response shows the empty panel; any other response
 * is parsed as one JSONArray that backs both the adapter rows and the item click handler. Each
 * entry's voted field decides its row label and its destination page.
 */
package com.norrotra.aijiatianluo.ui.vote;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public class VoteActivity extends BaseProgressActivity {

    private ListView list;
    private LinearLayout li_empty;
    private int uid;
    /**
     * Static so the refresh timestamp outlives a single instance: onCreate restores it into the
     * header and each pull-down stores the latest value.
     */
    public static long lastRefreshTime;
    private XRefreshView mRefreshView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vote);
        cxt = this;
        setTitle("投票");
        list = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        li_empty = (LinearLayout) findViewById(R.id.li_empty);
        setStatusBar();
        // Defaults to 0 when the intent carries no uid; the value goes into the query unchanged.
        uid = this.getIntent().getIntExtra("uid", 0);
        LinearLayout back = (LinearLayout) this.findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                finishwithAnim();
            }
        });

        // Only pull-down refresh is enabled and there is no load-more footer; the first load comes
        // from onResume rather than auto refresh.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(false);
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setMoveFootWhenDisablePullLoadMore(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                //下拉刷新数据
                new GetDataTask().execute();

                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }
        });
    }

    private void init() {
        // Offline, no request is sent; the toast and setFailed are posted to the UI thread because
        // init can also run on GetDataTask's background thread.
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "str_note_list";
            String vote_list = "user_vote_list";
            // Worked example: zid 3 and uid 7 give StringUtils.url("user_vote_list?zone_id=3")
            // followed by "&uid=7".
            final String url = StringUtils.url(vote_list + "?zone_id=" + AppController.zid) + "&uid="
                    + uid;

            VolleyManager.RequestGet(url, tag_str_obj, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        // Only the exact text "[]" shows the empty panel; any other form of empty
                        // array takes the list branch and yields zero rows.
                        if (response.equals("[]")) {
                            li_empty.setVisibility(View.VISIBLE);
                            mRefreshView.setVisibility(View.GONE);
                            ((TextView) findViewById(R.id.tv_empty_title)).setText("当前没有投票");
                            dismiss();
                        } else {
                            li_empty.setVisibility(View.GONE);
                            mRefreshView.setVisibility(View.VISIBLE);

                            // The click listener captures this same array, so a tapped position
                            // indexes the entry the adapter rendered at that row.
                            final JSONArray data = new JSONArray(response);
                            noteAdapter _note = new noteAdapter(cxt, data);

                            list.setAdapter(_note);
                            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

                                @Override
                                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {


                                    try {
                                        JSONObject one = data.getJSONObject(position);

                                        Intent i;

                                        // JSONObject.NULL prints as "null", so a null voted value
                                        // opens the voting page and any other value opens the
                                        // results page. A missing key makes opt return null and
                                        // toString throw, which the catch absorbs without
                                        // navigating.
                                        if (one.opt("voted").toString().equals("null")) {
                                            i = new Intent(cxt, VoteDetailActivity.class);
                                        } else {
                                            i = new Intent(cxt, VoteDiscussActivity.class);
                                        }

                                        // Both target pages read the vote id from the "vid" extra.
                                        i.putExtra("vid", one.optInt("id"));
                                        startActivity(i);
                                        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            });

                            dismiss();
                        }
                    } catch (Exception e) {
                        // Any parse or view failure while filling the list marks the screen
                        // failed.
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError volleyError) {
                    T.showShort("服务器开小差");
                    setFailed();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                public void run() {
                    T.showShort("网络不给力");
                    setFailed();
                }
            });
        }
    }

    /**
     * Caches a row's two TextViews on the row view's tag, so recycled rows skip findViewById.
     */
    public final class ViewHolder {
        public TextView title;
        public TextView tv_vote;
    }

    private class noteAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private JSONArray data = null;

        public noteAdapter(Context context, JSONArray product) {
            this.mInflater = LayoutInflater.from(context);
            this.data = product;
        }


        @Override
        public int getCount() {
            // A null array counts as zero rows.
            return data == null ? 0 : data.length();
        }

        public void setData(JSONArray result) {
            data = result;
        }

        @Override
        public Object getItem(int position) {
            // Returns null instead of throwing when the position has no entry.
            Object o = null;
            try {
                o = data.get(position);
            } catch (Exception e) {

            }
            return o;
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0; the click handler works from position instead.
            return 0;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.item_vote, null);
                holder = new ViewHolder();
                holder.title = (TextView) convertView.findViewById(R.id
                        .txt_title);
                holder.tv_vote = (TextView) convertView.findViewById(R.id.tv_vote);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            try {
                JSONObject one = (JSONObject) data.get(position);

                String title = one.optString("title");
                holder.title.setText(title);

                // Same voted test as the click handler: a null value gets the yellow label and
                // anything else the blue one. If an exception is thrown, the recycled row keeps
                // whatever text it already had.
                if (one.opt("voted").toString().equals("null")) {
                    holder.tv_vote.setText("投票");
                    holder.tv_vote.setTextColor(getResources().getColor(R.color.btn_yellow));
                } else {
                    holder.tv_vote.setText("查看结果");
                    holder.tv_vote.setTextColor(getResources().getColor(R.color.blue_bd));
                }



            } catch (Exception e) {
                e.printStackTrace();
            }
            return convertView;
        }

    }

    /**
     * Sleeps 500 ms off the UI thread, calls init, then stops the refresh header in onPostExecute
     * on the UI thread. init only queues the request, so the header stops before the response is
     * handled.
     */
    private class GetDataTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... params) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            init();
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            mRefreshView.stopRefresh();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        UMengUtils.setUMengActNameResume("投票", this);
        // The list is fetched again each time the user returns to this screen, including after
        // visiting a detail or results page.
        init();
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("投票", this);
    }

}
