/*
 * Shows the people signed up for one activity, whose id arrives as the "aid" intent extra, in a
 * pull-to-refresh list. onCreate calls init, which posts only aid to the signup-list endpoint. On
 * a non-empty reply, init replaces the shared JSON array, builds the adapter and the item click
 * handler, and records the last row's id. Pull-down runs init again. Pull-up runs loadmore, which
 * posts that id as a cursor with a page size, appends the returned rows to the same array and
 * notifies the adapter. Both paths call setFailed on a server error or a reply that fails to
 * parse.
 */
package com.norrotra.aijiatianluo.ui.neib;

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
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class NeibActSeeActivity extends BaseProgressActivity{   //report People List
    private ListView list;
    /**
     * Rows shown by the list. The adapter built in init is given this array, so rows that loadmore
     * appends appear after notifyDataSetChanged without a new adapter.
     */
    private JSONArray data;
    private CommonAdapter madapter;

    /**
     * The "id" of the last row received. It is sent as the "id" parameter of the next load-more
     * request so the server returns rows after it, and each successful init resets it.
     */
    private int lastId = 0;
    /**
     * Count of rows loaded so far. init sets it to the first page's length, and each load-more
     * batch adds to it.
     */
    private int nowSize = 0;
    /**
     * Page size sent as "num" with each load-more request.
     */
    private final int getCount=10;

    private XRefreshView mRefreshView;
    /**
     * Static, so the last pull-refresh time outlives this activity and is restored into the
     * refresh view the next time the activity opens.
     */
    public static long lastRefreshTime;
    private boolean noMore = false;

    private int uid;
    private int aid;
    /**
     * Endpoint path passed through StringUtils.url for both the first load and load-more. The two
     * requests differ only in their parameters.
     */
    private String url = "feed_activity_signup_list_block";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_act_see);
        cxt=this;
        setStatusBar();

        setTitle("报名列表");
        list = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        // Falls back to 0 when the launching intent carries no "aid".
        aid = getIntent().getIntExtra("aid", 0);
        uid = AppController.uid;
        LinearLayout back=(LinearLayout)findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // Starts before the refresh listener is attached. The reply arrives later through the
        // Volley callback, which fills the list.
        init();

        //ListView 加载更多
        final GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                init();
            }

            @Override
            public void loadmore() {
                // Without a network, no request is sent and only a toast is shown, posted to the
                // UI thread.
                if (AppController.getInstance().isNetworkConnected()) {

                    Map<String, String> params = new ArrayMap<>();
                    params.put("aid", String.valueOf(aid));
                    params.put("uid", String.valueOf(uid));
                    params.put("zone_id", String.valueOf(AppController.zid));
                    // Cursor from the last loaded row, with getCount (10) rows requested after it.
                    params.put("id", String.valueOf(lastId));
                    params.put("num", String.valueOf(getCount));
                    VolleyManager.RequestPost(StringUtils.url(url), "feed", params,
                            new VolleyInterface(NeibActSeeActivity.this.cxt) {
                                @Override
                                public void onMySuccess(String response) {
                                    try {
                                        // A literal "[]" reply means no rows follow the cursor.
                                        // The toast is shown and the loading state is dismissed
                                        // without touching the list.
                                        if (response.equals("[]")) {
                                            T.showShort("没有更多报名");
                                            noMore = true;
                                            dismiss();
                                        } else {
                                            JSONArray temp = new JSONArray(response);
                                            int tempsize = temp.length();
                                            nowSize += tempsize;
                                            // For example, a batch of 10 rows whose last row has
                                            // id 57 raises nowSize by 10, and the next load-more
                                            // sends id=57.
                                            lastId = ((JSONObject) temp.get(tempsize - 1)).optInt("id");
                                            for (int i = 0; i < tempsize; i++) {
                                                JSONObject one = (JSONObject) temp.get(i);
                                                // Relies on init having already created data and
                                                // madapter. Any exception in this block, including
                                                // one from a malformed reply, goes to setFailed.
                                                data.put(one);
                                            }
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
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
            }

        };


        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        // Restores the static time so the header shows when this list was last refreshed, even in
        // a new activity instance.
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);

        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // true makes GetData take the refresh path, which calls init. The refresh view's
                // new time is then copied back into the static field.
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // false makes GetData take the load-more path.
                new GetData(mRefreshView, false, getdata).execute();
            }
        });



    }

    /**
     * Loads the first page. Only "aid" is posted, with no cursor or page size, and a successful
     * non-empty reply replaces all loaded rows, the adapter and the click listener.
     */
    private void init(){
        if (AppController.getInstance().isNetworkConnected()) {
            String tag_str_obj = "str_note_list";
            Map<String, String> params = new ArrayMap<>();
            params.put("aid", String.valueOf(aid));

            VolleyManager.RequestPost(StringUtils.url(url), tag_str_obj, params,
                    new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                // Either "[]" or "{}" counts as no signups and shows the empty
                                // view with its title instead of the list.
                                if (!response.equals("[]") && !response.equals("{}")) {
                                    findViewById(R.id.li_empty).setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    data = new JSONArray(response);
                                    nowSize = data.length();
                                    // Reads the last row, which the emptiness check above
                                    // guarantees exists for array replies. A reply that is not a
                                    // JSON array throws and falls to setFailed.
                                    lastId = ((JSONObject) data.get(nowSize - 1)).optInt("id");
                                    madapter = new CommonAdapter(NeibActSeeActivity.this.cxt, data, R.layout.item_neib_act_see) {
                                        @Override
                                        public void convert(ViewCommonHolder helper, JSONObject one) {
                                            try {
                                                String avtar = one.optString("avtar");
                                                HqImageView iv_head = (HqImageView) helper.getView(R.id.iv_head);
                                                if (!StringUtils.isEmpty(avtar)) {
                                                    // A non-blank "avtar" value is loaded as the head
                                                    // image together with the row's "identity". A blank
                                                    // one uses a bundled drawable URI instead.
                                                    iv_head.setImageResource(avtar, one.optInt("identity"));
                                                }else{
                                                    iv_head.setImageResource("drawable://2130837834", one.optInt("identity"));
                                                }
                                                TextView tv_name = (TextView) helper.getView(R.id.tv_name);
                                                tv_name.setText(one.optString("nick"));

                                                // The shown address comes from the row's
                                                // "house_info" object, read through HouseInfoVo and
                                                // formatted by NorroTraUtil.getAddress.
                                                helper.setText(R.id.tv_address, NorroTraUtil.getAddress(new HouseInfoVo(one.optJSONObject("house_info")).getAddressZhuang()));

                                                String time=one.optString("signup_at");
                                                // A blank signup_at clears the date view.
                                                if (!StringUtils.isEmpty(time)){
                                                    helper.setText(R.id.tv_date, StringUtils.getPlanTimeDetail(time));
                                                }else{
                                                    helper.setText(R.id.tv_date, "");
                                                }

                                            } catch (Exception e) {
                                                // An error while binding one row is only logged, so
                                                // convert returns normally for that row.
                                                e.printStackTrace();
                                            }
                                        }
                                    };
                                    list.setAdapter(madapter);

                                    list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                        @Override
                                        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                            try {
                                                // The clicked position indexes straight into data,
                                                // which also backs the adapter, so the tapped row's
                                                // "uid" is the one passed to NeibMsgActivity.
                                                JSONObject one = data.getJSONObject(position);
                                                Intent intent = new Intent(NeibActSeeActivity.this.cxt, NeibMsgActivity.class);
                                                intent.putExtra("uid", one.optInt("uid"));
                                                NeibActSeeActivity.this.cxt.startActivity(intent);
                                                overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });

                                    // dismiss runs only after the list or the empty view is in
                                    // place.
                                    dismiss();
                                } else {
                                    findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                    mRefreshView.setVisibility(View.GONE);
                                    ((TextView)findViewById(R.id.tv_empty_title)).setText("还没有人报名");

                                    dismiss();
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

        }else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // The analytics page started here is ended under the same name in onPause.
        UMengUtils.setUMengActNameResume("报名列表", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("报名列表", this);
    }
}
