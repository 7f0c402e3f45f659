/*
 * Shows the current user's repair tasks that still await an evaluation, as a paged list with
 * pull-to-refresh and load-more. The first page comes either from the launching intent's "data"
 * extra or from init(), and in both cases dealData() parses it, replaces the shared data array,
 * builds a new adapter and records lastId and nowSize. Load-more posts lastId as the "id" cursor
 * and appends each returned item to the same data array before notifying the adapter. Each row
 * opens the evaluation screen from its button and the repair detail screen when the row itself is
 * tapped.
 */
package com.norrotra.aijiatianluo.ui.task;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.appraisal.ApprFeedBackActivity;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DensityUtil;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.ScreenUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.util.ViewUtil;
import com.norrotra.aijiatianluo.widget.view.CircleImageView;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class TaskUnApprActivity extends BaseProgressActivity {
    /**
     * Static handle to the live activity; onCreate sets it and onDestroy clears it, so it is null
     * whenever no instance exists.
     */
    public static TaskUnApprActivity instance = null;
    private ListView list;
    private CommonAdapter madapter;

    private String url = "task_list_yx_block";
    /**
     * Paging cursor: the "id" of the last item of the most recently received page. If a page ends
     * with an item whose id is 41, the next load-more sends id=41.
     */
    private int lastId = 0;//用来请求加载页
    /**
     * Running item count: dealData sets it to the first page's length, and each load-more adds its
     * page length, e.g. 10 + 7 = 17.
     */
    private int nowSize = 0;
    /**
     * Page size, sent as "num" on both the first-page and load-more requests.
     */
    private final int getCount = 10;
    private JSONArray data;
    private XRefreshView mRefreshView;
    /**
     * Static, so the time of the last pull-refresh outlives this activity and is restored into the
     * refresh view the next time the screen opens.
     */
    public static long lastRefreshTime;
    private LinearLayout li_empty;
    private boolean noMore = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.through_list);
        cxt = this;
        instance = this;
        setTitle("未评价");
        list = (ListView) findViewById(R.id.pts_list);
        li_empty = (LinearLayout) findViewById(R.id.li_empty);

        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
        setStatusBar();
        setLeftBack();

        // A caller may pass the first page as a JSON string, which is then shown without a
        // request. Without it, and with auto refresh off, the list stays empty until the user
        // pulls.
        String getdatas = getIntent().getStringExtra("data");
        if (!StringUtils.isEmpty(getdatas)) {
            dealData(getdatas);
        }

        //-------------获取数据


        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                init();
            }

            @Override
            public void loadmore() {
                // The network check comes first, so no request is queued while offline; the user
                // only gets a toast.
                if (AppController.getInstance().isNetworkConnected()) {
                    // A null data array means no first page has been parsed yet, so this falls
                    // back to loading the first page instead of appending to nothing.
                    if (data == null) {
                        init();
                        return;
                    }
                    Map<String, String> params = new HashMap<String, String>();
                    params.put("id", String.valueOf(lastId));
                    params.put("num", String.valueOf(getCount));
                    params.put("uid", String.valueOf(AppController.uid));
                    // Sent by both requests in this class; the first-page request differs only by
                    // lacking "id".
                    params.put("s", "9");
                    VolleyManager.RequestPost(StringUtils.url(url), "feed", params, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {

                            try {
                                //将当前页的数据增加到data
                                if (response.equals("[]")) {
                                    T.showShort("没有更多未评价报修单");
                                    noMore = true;
                                    TaskUnApprActivity.this.dismiss();
                                } else {
                                    JSONArray temp = new JSONArray(response);
                                    int tempsize = temp.length();
                                    nowSize = nowSize + tempsize;
                                    // The cursor moves to the last item of this page. An array
                                    // with no items that is not written exactly "[]" makes get(-1)
                                    // throw, which falls into setFailed().
                                    lastId = ((JSONObject) temp.get(tempsize - 1)).optInt("id");

                                    for (int i = 0; i < tempsize; i++) {
                                        JSONObject one = (JSONObject) temp.get(i);
                                        data.put(one);
                                    }

                                    // The rows went into data, the array the adapter was built
                                    // with in dealData, so a notify is enough to show them.
                                    madapter.notifyDataSetChanged();
                                }

                            } catch (Exception e) {

                                // Parse errors and bad item casts from this page all end here.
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
                    // The toast goes through the UI thread, so it also works when this method runs
                    // on a worker thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }

            }
        };


        // 设置下拉刷新是否可见
        mRefreshView.setPullRefreshEnable(true);
        // 设置上拉加载是否可见
        mRefreshView.setPullLoadEnable(true);
        // 设置上次刷新的时间
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        // Keeps the header moving on a pull even if pull-refresh is later disabled.
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        //自动刷新
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean pullRefresh) {

                // The GetDataInterface is handed to GetData with true for a refresh; the load-more
                // listener below passes false.
                new GetData(mRefreshView, true, getdata).execute();
                // Saved into the static field so the next instance can restore it.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean pullRefresh) {

                //上拉加载调用自定义线程
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
        // Called once setup ends, whether or not any data was loaded.
        dismiss();
    }

    /**
     * Requests the first page; with no "id" in the params, the server is not given a cursor. The
     * result fully replaces the list through dealData.
     */
    public void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            Map<String, String> params = new ArrayMap<String, String>();
            params.put("uid", String.valueOf(AppController.uid));
            params.put("s", "9");
            params.put("num", String.valueOf(getCount));
            VolleyManager.RequestPost(StringUtils.url(url), "task_unappr", params, new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    dealData(response);

                }

                @Override
                public void onMyError(VolleyError error) {
                    // Unlike a failed load-more, a failed first-page request only shows a toast
                    // and leaves the current list as it is.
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
     * Handles a first-page response: an empty list shows the empty-state layout, and anything else
     * becomes the new data array and a new adapter.
     */
    private void dealData(String response) {
        try {

            if (response.equals("[]")) {
                // The refresh view is hidden along with the list, so the empty-state layout is the
                // only content shown.
                li_empty.setVisibility(View.VISIBLE);
                mRefreshView.setVisibility(View.GONE);
                dismiss();
            } else {
                li_empty.setVisibility(View.GONE);
                mRefreshView.setVisibility(View.VISIBLE);
                // Replaces the whole data array, discarding rows loaded earlier, which is how a
                // refresh resets paging.
                data = new JSONArray(response);
                nowSize = data.length();
                // Sets the cursor from the last item, so the first load-more continues after this
                // page.
                lastId = ((JSONObject) data.get(nowSize - 1)).optInt("id");
                //初次获取到的数据进行设置adapter
                madapter = new CommonAdapter(cxt, data, R.layout.item_task) {
                    @Override
                    public void convert(ViewCommonHolder helper, final JSONObject one) {

                        try {
                            TextView tv_content = (TextView) helper.getView(R.id.tv_content);
                            // Builds HTML: "#big small#" as a colored tag, followed by the
                            // content. The content is HTML-encoded so user text containing < or &
                            // shows literally and is not parsed as markup.
                            String newcontent = "<font color='" + getResources().getColor(R.color.blue_name) + "'>#" + one.optString("big") + " " + one.optString("small") + "#</font>"
                                    + "<font color='" + getResources().getColor(R.color.black_3) + "'>" + TextUtils.htmlEncode(one.optString("content")) + "</font>";
                            tv_content.setText(Html.fromHtml(newcontent));
                            // Uses get rather than optString, so a row without create_time throws
                            // and reaches setFailed().
                            String _date = StringUtils.TimeStampToDate(one.get("create_time").toString(), "yyyy-MM-dd HH:mm");
                            helper.setText(R.id.tv_time, _date);
                            // Avatar and nickname come from the current user's settings, not from
                            // the row, so every row shows the same author.
                            String head_img = AppConfig.getInstance().getHeadImg_url();
                            CircleImageView iv_head = (CircleImageView) helper.getView(R.id.iv_head);
                            if (!StringUtils.isEmpty(head_img)) {

                                GlideUtils.loadImage(head_img, R.drawable.iv_reading_index, iv_head);
                            } else {
                                GlideUtils.loadImage(R.drawable.iv_head_default, R.drawable.iv_reading_index, iv_head);
                            }
                            helper.setText(R.id.tv_name, NorroTraUtil.getNick());
                            helper.setText(R.id.tv_address, NorroTraUtil.getAddress(new HouseInfoVo(one.optJSONObject("house_info")).getAddress()));

                            JSONArray imgs = one.optJSONArray("images");
                            // A missing "images" array is treated as zero images.
                            int imgs_length = imgs == null ? 0 : imgs.length();
                            GridLayout mGridLayout = (GridLayout) helper.getView(R.id.gv_imgs);
                            // Clears image views from an earlier binding so a reused row view does
                            // not collect old images.
                            mGridLayout.removeAllViews();
                            if (imgs_length > 0) {
                                mGridLayout.setVisibility(View.VISIBLE);
                                // Space left for images: screen width minus 98dp.
                                int width = ScreenUtils.getScreenWidth(cxt) - DensityUtil.dip2px(cxt, 98);
                                // Collects the raw URLs for the image browser, while the grid
                                // thumbnails load through urlNewImg.
                                final ArrayList<String> proImgs = new ArrayList<String>(imgs_length);
                                for (int i = 0; i < imgs_length; i++) {
                                    String url = imgs.optString(i);
                                    // Copied into a final local so each click listener opens the
                                    // browser at its own image.
                                    final int index = i;
                                    proImgs.add(i, url);
                                    ImageView mImage = ViewUtil.createImageView(cxt, width, 4);
                                    GlideUtils.loadImage(StringUtils.urlNewImg(url), R.drawable.iv_reading, mImage);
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
                            tv_status.setVisibility(View.GONE);
                            TextView tv_appraise = (TextView) helper.getView(R.id.tv_appraise);
                            // In this list the status label is always hidden and the evaluate
                            // button always shown.
                            tv_appraise.setVisibility(View.VISIBLE);
                            tv_appraise.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {

                                    Intent intent = new Intent(cxt, ApprFeedBackActivity.class);
                                    intent.putExtra("id", one.optInt("id"));
                                    // Tells the feedback screen which kind of item the id refers
                                    // to.
                                    intent.putExtra("type", 3);
                                    startActivity(intent);
                                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });
                            LinearLayout li_delay = (LinearLayout) helper.getView(R.id.li_delay);
                            String delay_time = one.optString("delay_time");
                            if(StringUtils.isEmpty(delay_time)){
                                // INVISIBLE rather than GONE, so the row keeps the delay area's
                                // space when there is no delay.
                                li_delay.setVisibility(View.INVISIBLE);
                            }else{
                                helper.setText(R.id.task_delay,delay_time);
                                li_delay.setVisibility(View.VISIBLE);
                            }
                            // Runs on every row bind. A failure on a row calls setFailed()
                            // instead.
                            TaskUnApprActivity.this.dismiss();
                        } catch (Exception e) {
                            e.printStackTrace();
                            setFailed();
                        }
                    }
                };
                list.setAdapter(madapter);


                /**
                 * 条目点击事件
                 */
                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                        try {
                            // The row position is used directly as an index into data; the list
                            // has no header rows that would shift it.
                            JSONObject one = (JSONObject) data.get(i);
                            Intent intent = new Intent(cxt, UnifiedDetailActivity.class);
                            intent.putExtra("type", "REPAIR");
                            intent.putExtra("id", one.getInt("id"));
                            intent.putExtra("title", "报修详情");
                            cxt.startActivity(intent);
                            cxt.overridePendingTransition(R.anim.in_from_right,
                                    R.anim.out_to_left);
                        } catch (Exception e) {
                            // A row whose item lacks an integer "id" fails here instead of opening
                            // the detail screen.
                            setFailed();
                        }
                    }
                });
                dismiss();
            }
        } catch (Exception e) {
            setFailed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Paired with the pause call below, so the analytics time for this page covers only while
        // it is in the foreground.
        UMengUtils.setUMengActNameResume("未评价", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("未评价", this);
    }

    @Override
    protected void onDestroy() {
        // Cleared before super.onDestroy, so the static field never points at a destroyed
        // activity.
        instance = null;
        super.onDestroy();
    }


}
