/*
 * Shows the user's notification list. On creation it fetches page 1 of the notify endpoint with 20
 * items per page and builds an adapter over the returned JSON array. After that, each pull-up at
 * the bottom of the XRefreshView appends the next page. The fields data, hasNextPage and
 * currentPageNum link the first load and the load-more path. Load-more appends into the array
 * built by initData, so it needs a non-empty first page to have arrived; hasNextPage starts at 0,
 * so nothing is requested until a page has reported more. Tapping a row opens a web page, a detail
 * screen or a notice dialog, depending on the row's fields.
 */
package com.norrotra.aijiatianluo.ui.other;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.neib.NeibDetailActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.NoticeView;
import com.norrotra.aijiatianluo.widget.view.adapter.CommonAdapter;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.norrotra.aijiatianluo.widget.view.adapter.ViewCommonHolder;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MessageActivity extends BaseProgressActivity {

    /**
     * User id from the launching intent, 0 when absent; it is only forwarded to the detail screen
     * on item click.
     */
    private int uid;
    private ListView list;
    /**
     * hasNextPage holds the server's flag from the latest page, where non-zero means more pages
     * exist; currentPageNum is the 1-based page last requested and starts at 1 for initData.
     */
    private int hasNextPage = 0, currentPageNum = 1;
    private XRefreshView mRefreshView;
    /**
     * Backing array passed to madapter; it is created on the first non-empty load and appended to
     * by load-more, so rows stay in server page order.
     */
    private JSONArray data;
    private CommonAdapter madapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message);
        cxt = this;
        setStatusBar();
        uid = getIntent().getIntExtra("uid", 0);
        // initView must run before initListView, which configures mRefreshView; initData comes
        // last and builds the adapter once the first page arrives.
        initTitle();
        initView();
        initListView();
        initData();
        // Broadcasts a plain string event on the app-wide bus each time this screen is created.
        RxBus.getDefault().postEvent("rx_bus_clear_icon");

    }

    private void initView() {
        list = (ListView) findViewById(R.id.pts_list);
        mRefreshView = (XRefreshView) findViewById(R.id.x_refresh_view);
    }

    private void initListView() {
        // Only loadmore does work; refresh stays empty because pull-to-refresh is disabled below.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {

            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // Zero means the last page said there are no more, so nothing is requested; it
                    // is also still 0 before the first page arrives.
                    if (hasNextPage != 0) {
                        // The counter advances before the request and is rolled back on
                        // failure, so a failed page is asked for again on the next pull.
                        currentPageNum += 1;
                        // Example: after the first page, a pull builds pageNum=2&pageSize=20.
                        String url = "consumerHome/userNotify.do" + "?pageNum=" + currentPageNum + "&pageSize=20";
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "more_news", new VolleyInterface(cxt) {

                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject jsonObject = new JSONObject(response);
                                    String errorcode = jsonObject.optString("code");
                                    if (StringUtils.isResponseOK(errorcode)) {
                                        JSONObject dataResult = jsonObject.optJSONObject("data");
                                        // This local shadows the field; the shared array is
                                        // reached through MessageActivity.this.data below.
                                        JSONArray data = dataResult.optJSONArray("data");
                                        hasNextPage = dataResult.optInt("hasNextPage");

                                        if (data != null && data.length() != 0) {
                                            // Copies the page by reparsing its text, then appends
                                            // each object to the shared array, so
                                            // notifyDataSetChanged shows the new rows after the
                                            // old ones.
                                            JSONArray temp = new JSONArray(data.toString());
                                            int tempsize = temp.length();
                                            for (int i = 0; i < tempsize; i++) {
                                                JSONObject one = (JSONObject) temp.get(i);
                                                MessageActivity.this.data.put(one);
                                            }
                                            madapter.notifyDataSetChanged();
                                        } else {
                                            // An empty page shows a short toast and dismisses the
                                            // progress.
                                            T.showShort("\u6ca1\u6709\u66f4\u591a\u6d88\u606f");
                                            dismiss();
                                        }
                                    } else {
                                        // A non-OK code rolls the page back without showing the
                                        // failure state.
                                        currentPageNum -= 1;
                                    }
                                } catch (Exception e) {
                                    // Any exception, including a missing data object, rolls the
                                    // page back and shows the failure state.
                                    currentPageNum -= 1;
                                    setFailed();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                T.showShort("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee");
                                currentPageNum -= 1;
                                setFailed();
                            }
                        });

                    }
                } else {
                    // The toast goes through runOnUiThread, so it is shown on the main thread
                    // whichever thread calls loadmore.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("\u7f51\u7edc\u4e0d\u7ed9\u529b");
                        }
                    });

                }

            }


        };
        // Only pull-up load-more is enabled; the header neither refreshes nor moves, and nothing
        // fires on start, since initData does the first load.
        mRefreshView.setPullRefreshEnable(false);
        mRefreshView.setPullLoadEnable(true);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(false);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onLoadMore(boolean isSilence) {
                // A new GetData instance is built and executed for every pull-up event.
                new GetData(mRefreshView, false, getdata).execute();
            }

        });
    }

    private void initTitle() {
        setTitle("\u6d88\u606f");
        LinearLayout back = (LinearLayout) findViewById(R.id.header_left);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Loads page 1, since currentPageNum is still 1 here. A non-empty result creates the shared
     * data array, the adapter and the click listener; an empty result hides the list and sets the
     * empty-state text instead.
     */
    private void initData() {

        if (AppController.getInstance().isNetworkConnected()) {
            String url = "consumerHome/userNotify.do" + "?pageNum=" + currentPageNum + "&pageSize=20";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "news", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        String errorcode = jsonObject.optString("code");
                        if (StringUtils.isResponseOK(errorcode)) {
                            JSONObject dataResult = jsonObject.optJSONObject("data");
                            JSONArray data = dataResult.optJSONArray("data");
                            hasNextPage = dataResult.optInt("hasNextPage");


                            // A null array and a zero-length array both count as no history: the
                            // refresh view is hidden and tv_empty gets a fixed message.
                            if (data == null || data.length() == 0) {

                                ((TextView) findViewById(R.id.tv_empty)).setText("\u6682\u65f6\u6ca1\u6709\u5386\u53f2\u6d88\u606f");
                                mRefreshView.setVisibility(View.GONE);
                                dismiss();
                            } else {
                                // Copies the page into the field by reparsing its text, so later
                                // appends go to this array rather than to the parsed response.
                                MessageActivity.this.data = new JSONArray(data.toString());
                                mRefreshView.setVisibility(View.VISIBLE);
                                // Binds each item_message row from one JSON object of the shared
                                // array.
                                madapter = new CommonAdapter(cxt, MessageActivity.this.data, R.layout.item_message) {

                                    @Override
                                    public void convert(ViewCommonHolder helper, final JSONObject one) {
                                        try {
                                            //评论人头像
                                            String photo = one.optString("avtar");
                                            ImageView iv_head = (ImageView) helper.getView(R.id.avtar);
                                            String url = StringUtils.urlNewImg(photo);
                                            // The URL is built from the avtar field, and the
                                            // bundled drawable is handed to GlideUtils with it.
                                            GlideUtils.loadImage(url, R.drawable.iv_reading_index, iv_head);

                                            String content = one.optString("content");
                                            ImageView iv_zan = (ImageView) helper.getView(R.id.iv_zan);
                                            TextView tv_comment = (TextView) helper.getView(R.id.txt_comment);
                                            // Content equal to a fixed marker string shows the
                                            // like icon and hides the comment text; any other
                                            // content, including empty, is shown as text.
                                            if (content.equals("#\u8d5e#")) {
                                                iv_zan.setVisibility(View.VISIBLE);
                                                tv_comment.setVisibility(View.GONE);
                                            } else {
                                                tv_comment.setVisibility(View.VISIBLE);
                                                tv_comment.setText(content);
                                                iv_zan.setVisibility(View.GONE);
                                            }
                                            helper.setText(R.id.txt_name, one.optString("nick"));

                                            helper.setText(R.id.txt_content, one.optString("title"));
                                            // getString throws when create_at is missing, and the
                                            // catch below swallows it, so only the time text is
                                            // skipped.
                                            String time = one.getString("create_at");
                                            // Non-empty times are shown without the year through
                                            // StringUtils.getTimeNoYear; empty ones set the field
                                            // to an empty string.
                                            if (!StringUtils.isEmpty(time)) {
                                                helper.setText(R.id.txt_time, StringUtils.getTimeNoYear(time));
                                            } else {
                                                helper.setText(R.id.txt_time, "");
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                };

                                list.setAdapter(madapter);
                                list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                    @Override
                                    public void onItemClick(AdapterView<?> adapterView, View view, int which, long l) {

                                        MobclickAgent.onEvent(cxt, "index_homepage_comment_click");
                                        try {
                                            // The clicked position indexes the shared array
                                            // directly.
                                            JSONObject one = (JSONObject) MessageActivity.this.data.get(which);
                                            // status 0 is checked first, so such a row shows a
                                            // notice dialog whatever its rtype. rtype 1 opens the
                                            // url in a web view, and any other rtype opens the
                                            // detail screen with fid as its id.
                                            if (one.optInt("status") == 0) {
                                                NoticeView dialog = new NoticeView(cxt, "\u8be5\u5e16\u5b50\u5df2\u7ecf\u5220\u9664\uff0c\u65e0\u6cd5\u67e5\u770b");
                                                dialog.show();
                                            } else if (one.optInt("rtype") == 1) {
                                                MainWebViewActivity.navTo(cxt, one.optString("url"), one.optString("title"));
                                            } else {
                                                Intent i = new Intent(cxt, NeibDetailActivity.class);
                                                // Passes on the uid this screen received, 0 if none
                                                // was given.
                                                i.putExtra("uid", uid);
                                                i.putExtra("id", one.optInt("fid"));
                                                startActivity(i);
                                            }

                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                });
                                // The progress is dismissed only after the adapter and listener
                                // are in place.
                                dismiss();
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        // A JSON parse error shows the failure state instead of the list.
                        setFailed();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    // A network error shows a toast and the failure state; no page counter is
                    // touched because this is page 1.
                    T.showShort("\u670d\u52a1\u5668\u5f00\u5c0f\u5dee");
                    setFailed();
                }
            });
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("\u7f51\u7edc\u4e0d\u7ed9\u529b");
                }
            });

        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to the UMeng wrapper under a fixed page name; onPause uses the same
        // name, so the resume/pause pair matches.
        UMengUtils.setUMengActNameResume("\u6d88\u606f", MessageActivity.this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("\u6d88\u606f", MessageActivity.this);

    }
}
