/*
 * Shows a paged list of topic entries fetched from the consumerHome notification endpoint with
 * type SUBJECT, twenty per page. onCreate binds the views and sets up the list before the first
 * request, because initData writes straight into mListView and the refresh view. Pull-down reloads
 * page one through initData. Pull-up fetches the next page only while the server last reported
 * hasNextPage as 1, advancing mCurrentNum and appending to the shared lists. Tapping a row adds
 * zone, user, house and token values to that entry's URL and opens it in a web view once the user
 * is logged in and verified.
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
import com.norrotra.aijiatianluo.ui.main.adapter.SecondTopicdapter;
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

/**
 * 小区专题
 */

public class ZoneTopicsActivity extends BaseActivity {


    @BindView(R.id.pts_list)
    ListView mListView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mXRefreshView;
    @BindView(R.id.tv_empty_title)
    TextView tvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;

    /**
     * Created on the first non-empty response and reused afterwards; later refreshes and appends
     * only push data into it.
     */
    private SecondTopicdapter topicdapter;//小区专题adapter

    /**
     * Backs both the adapter and item clicks. The click handler indexes this list by row position,
     * so it must hold the same entries in the same order as the adapter.
     */
    private ArrayList<SecondMainEntity> lists;//小区专题实体类

    private int hasNextPage = 0;                                  //用于判断是否有下一页:1--有，0--没有
    /**
     * It is static, so the last pull-refresh time outlives any single instance of this activity
     * and is restored onto the header in initListView.
     */
    public static long lastRefreshTime;
    /**
     * Holds the page number the server reported for the last loaded page. loadmore increments it
     * before requesting and decrements it again on a network error.
     */
    private int mCurrentNum;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zone_topics);
        // This must run before initListView and initData, which dereference the bound views.
        ButterKnife.bind(this);
        // cxt is set before any request or adapter is created, since VolleyInterface and
        // SecondTopicdapter are built with it.
        cxt = this;
        setStatusBar();
        initTitle();
        initListView();
        initData();
    }

    /**
     * 获得专题列表数据
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()){
            // Always requests page 1, so a refresh replaces the list rather than adding to it:
            // pageNum=1&pageSize=20&type=SUBJECT, passed through StringUtils.urlMigrate.
            String url = "consumerHome/notification.do?" +
                    "pageNum=" + 1 + "&pageSize=" + 20 + "&type=" + "SUBJECT";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        String code = jsonObject.optString("code");
                        if (StringUtils.isResponseOK(code)) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            JSONArray jsonArray = data.optJSONArray("data");
                            // The entries sit nested under data.data. Gson turns that array into
                            // SecondMainEntity objects, and the result replaces lists as a whole.
                            lists = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SecondMainEntity>>() {
                            }.getType());
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");
                            // An empty page swaps the refresh view for the empty-state panel and
                            // its "no topics" message.
                            if (lists != null && lists.size() <= 0) {
                                liEmpty.setVisibility(View.VISIBLE);
                                mXRefreshView.setVisibility(View.GONE);
                                tvEmptyTitle.setText("没有相关专题");
                            } else {
                                liEmpty.setVisibility(View.GONE);
                                mXRefreshView.setVisibility(View.VISIBLE);
                                if (lists != null && lists.size() > 0) {
                                    if (topicdapter == null) {
                                        topicdapter = new SecondTopicdapter(cxt);
                                        mListView.setAdapter(topicdapter);
                                    }
                                    topicdapter.setData(lists);
                                }
                            }
                        } else {
                            // Any code that is not OK shows the server's msg text as a short toast
                            // and leaves the list unchanged.
                            T.showShort(jsonObject.optString("msg"));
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
        }else{
            // The toast is posted to the UI thread whichever thread initData runs on.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }

    private void initListView() {
        // GetData calls these two callbacks: refresh repeats the first-page load and loadmore
        // requests the next page.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()){
                    // When hasNextPage is 0, nothing is requested. For example, after page 1
                    // reports hasNextPage 1, mCurrentNum becomes 2 and pageNum=2 is requested.
                    if (hasNextPage == 1) {
                        mCurrentNum = mCurrentNum + 1;
                        String url = "consumerHome/notification.do?" +
                                "pageNum=" + mCurrentNum + "&pageSize=" + 20 + "&type=" + "SUBJECT";
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String code = jsonObject.optString("code");
                                    if (StringUtils.isResponseOK(code)) {
                                        JSONObject data = jsonObject.optJSONObject("data");
                                        JSONArray jsonArray = data.optJSONArray("data");
                                        ArrayList<SecondMainEntity> listsAdd = new Gson().fromJson(jsonArray.toString(), new TypeToken<List<SecondMainEntity>>() {
                                        }.getType());
                                        hasNextPage = data.optInt("hasNextPage");
                                        // The server's reported page number overwrites the
                                        // increment made before the request.
                                        mCurrentNum = data.optInt("pageNum");
                                        // An empty page appends nothing, but hasNextPage was still
                                        // updated above, which can stop further loads.
                                        if (listsAdd != null && listsAdd.size() > 0) {
                                            // Appends to the same list the click handler reads, so
                                            // row positions stay aligned with the adapter.
                                            lists.addAll(listsAdd);
                                            topicdapter.setData(lists);
                                        }
                                    } else {
                                        T.showShort(jsonObject.optString("msg"));
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // Undoes the earlier increment so the next pull-up retries the
                                // same page.
                                mCurrentNum = mCurrentNum - 1;
                                T.showShort("服务器开小差");
                            }
                        });

                    }
                }else{
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }

            }
        };
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh is off because onCreate already loads page one through initData.
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {

            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mXRefreshView, true, getdata).execute(); // 请求在 getdata 的refresh()方法里
                // Stores the header's refresh time in the static field so a later instance can
                // restore it.
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();// 请求在 getdata 的loadmore()方法里
            }
        });
        //listView条目点击事件
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The row position maps straight into lists, as no header rows are added to this
                // ListView.
                SecondMainEntity mainEntity = lists.get(position);
                String url = mainEntity.getNotificationUrl();
                String title = mainEntity.getContent();
                // The parameters are appended with "&", so the entry's notificationUrl is expected
                // to carry a query string already. For example, "...?id=5" becomes
                // "...?id=5&zoneId=...&zoneName=...&userId=...&houseInfoId=...&token=...".
                String url_jump = url + "&zoneId="+ AppConfig.getInstance().getKeyInt("zone_id")+"&zoneName="+AppConfig.getInstance().getZoneName()
                        +"&userId="+AppConfig.getInstance().getUid()+"&houseInfoId="+AppConfig.getInstance().getKeyInt("house_id")
                        +"&token="+AppConfig.getInstance().getToken();
                startH5(url_jump,title);
            }
        });
    }

    /**
     * 跳转H5所需的配置
     *
     * @param url   跳转的url
     * @param title 跳转h5的标题
     */
    private void startH5(String url, String title) {
        // A uid above 0 counts as logged in. Otherwise the login screen opens and no web view is
        // shown.
        if (AppConfig.getInstance().getUid() > 0) {
            // isStatus returns true when verification blocks access, so the page opens only when
            // it returns false.
            if (!isStatus()) {
                MainWebViewActivity.navTo(cxt, url, title);
            }
        } else {
            Utils.gotoActWithAni(cxt, getLoginIntent());   //跳转登陆页面
        }

    }

    /**
     * 判断认证状态
     */
    private boolean isStatus() {
        boolean isStatus = false;
        // Status 0 shows the verification confirm dialog, and status 1 shows a "verifying, please
        // wait" toast. Any status above 1 returns false and lets the page open; for example,
        // status 2 skips both branches.
        if (AppConfig.getInstance().getStatus() <= 1) {
            isStatus = true;
            if (AppConfig.getInstance().getStatus() == 0) {
                //弹出认证确认框
                DialogConfirm dialogConfirm = new DialogConfirm(cxt, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
        }
        return isStatus;
    }

    private Intent getLoginIntent() {
        return new Intent(cxt, LoginActivity.class);
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        // BACK
        setLeftBack();
        //title
        setTitle("小区专题");
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reports this screen to UMeng analytics under its title. This call is paired with the
        // pause call in onPause.
        UMengUtils.setUMengActNameResume("小区专题", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Closes the UMeng page record opened in onResume, using the same name.
        UMengUtils.setUMengActNamePause("小区专题", this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
