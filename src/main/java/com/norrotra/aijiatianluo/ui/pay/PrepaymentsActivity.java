/*
 * Shows a paged list of prepayment records, 20 to a page, together with the account's prepayment
 * balance and log text, all fetched over Volley. onCreate binds the views, sets up the title and
 * the refresh view, then calls initData to fetch page 1. Pull-down refresh runs initData again,
 * which replaces mData and redraws the list. Pull-up load-more requests the following page and
 * appends it to mData. Both paths share mCurrentNum and hasNextPage, taken from the server's
 * logList, and load-more relies on initData having already created mData and mAdapter.
 */
package com.norrotra.aijiatianluo.ui.pay;

import android.os.Bundle;
import android.view.View;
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
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.pay.PrePayment;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseProgressActivity;
import com.norrotra.aijiatianluo.ui.pay.adapter.PrePaymentAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UMengUtils;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 预付款
 */
public class PrepaymentsActivity extends BaseProgressActivity {
    /**
     * Page number the server last reported in logList.pageNum; load-more asks for this value plus
     * one.
     */
    private int mCurrentNum;
    @BindView(R.id.pts_list)
    ListView mListView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mXRefreshView;
    @BindView(R.id.tv_empty_title)
    TextView mTvEmptyTitle;
    @BindView(R.id.li_empty)
    LinearLayout mLiEmpty;
    /**
     * The server's logList.hasNextPage flag. Load-more sends a request only when it equals 1, so
     * when it is 0, pulling up fetches nothing.
     */
    private int hasNextPage = 0;
    /**
     * Every record loaded so far: initData replaces it with page 1, and load-more appends to it.
     */
    private ArrayList<PrePayment> mData;
    /**
     * Static, so the last pull-down time outlives this activity instance and is restored into the
     * refresh view the next time the screen opens.
     */
    public static long lastRefreshTime;
    private PrePaymentAdapter mAdapter;
    /**
     * Balance and log text from the latest response, passed to the adapter alongside the record
     * list.
     */
    private String advanceMoney;
    private String logText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_prepayments);
        // Views must be bound before initListView and initData touch mXRefreshView and mListView.
        ButterKnife.bind(this);
        // The base-class field cxt is set here because both request callbacks build their
        // VolleyInterface and the adapter with it.
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);
        initTitle();
        initListView();
        initData();
    }

    private void initTitle() {
        setLeftBack();
        setTitle("预付款");
    }

    /**
     * Wires the refresh view. The getdata callbacks map refresh to initData, which reloads page 1,
     * and loadmore to a request that appends the next page; both are handed to GetData from the
     * refresh listener.
     */
    private void initListView() {
        //定义下拉刷新接口
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {
                // Without a connection no request is made, and a toast is posted through
                // runOnUiThread instead.
                if (AppController.getInstance().isNetworkConnected()) {
                    if (hasNextPage == 1) {
                        // Asks for the page after the last loaded one, so after page 1 this asks for pageNum=2.
                        String apiItem1 = "advanceMoney/advanceList.do?";
                        StringBuilder sb = new StringBuilder(apiItem1);
                        sb.append("pageNum=").append(mCurrentNum + 1);
                        sb.append("&pageSize=").append(20);
                        String str = StringUtils.urlMigrate(sb.toString());
                        VolleyManager.RequestGet(str, "prepayment",
                                new VolleyInterface(PrepaymentsActivity.this.cxt) {
                                    @Override
                                    public void onMySuccess(String result) {
                                        try {
                                            JSONObject jo = new JSONObject(result);
                                            String code = jo.optString("code");
                                            if (StringUtils.isResponseOK(code)) {//没出错的返回处理
                                                JSONObject jData = jo.optJSONObject("data");
                                                // Expected shape: data holds advanceMoney, logText
                                                // and logList, and logList holds data (the records),
                                                // hasNextPage and pageNum.
                                                JSONObject jLogList = jData.optJSONObject("logList");
                                                advanceMoney = jData.optString("advanceMoney");
                                                logText = jData.optString("logText");
                                                JSONArray jArra = jLogList.optJSONArray("data");
                                                ArrayList<PrePayment> list = new Gson().fromJson(
                                                        jArra.toString(),
                                                        new TypeToken<List<PrePayment>>() {
                                                        }.getType());
                                                // Paging state is taken from the response even when
                                                // the page is empty, so a last page reporting
                                                // hasNextPage 0 stops further requests.
                                                hasNextPage = jLogList.optInt("hasNextPage");
                                                mCurrentNum = jLogList.optInt("pageNum");
                                                //追加下一页的数据
                                                if (list != null && list.size() > 0) {
                                                    // The whole accumulated list, not just the new page,
                                                    // is handed to the adapter together with the latest
                                                    // balance and log text.
                                                    mData.addAll(list);
                                                    mAdapter.setData(mData, advanceMoney, logText);
                                                }
                                            }
                                            // Runs for both OK and non-OK codes, but a JSON or
                                            // Gson exception jumps to the catch and skips it.
                                            dismiss();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }

                                    @Override
                                    public void onMyError(VolleyError error) {
                                        // A failed request only shows a toast; paging state and
                                        // the list stay as they were.
                                        T.showShort("服务器开小差");
                                    }
                                });
                    }
                } else {
                    PrepaymentsActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }

            }
        };
        // 下拉刷新是否可用
        mXRefreshView.setPullRefreshEnable(true);
        // The first page comes from initData in onCreate rather than from the refresh view, which
        // is why auto refresh is turned off below.
        mXRefreshView.setPullLoadEnable(true);
        // 恢复上次刷新时间
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // Pull-down passes true and load-more passes false, each with the same getdata
                // callbacks; the refresh time is saved into the static field right after the task
                // starts.
                new GetData(mXRefreshView, true, getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(PrepaymentsActivity.this.mXRefreshView, false, getdata).execute();
            }
        });
    }

    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String apiItem1 = "advanceMoney/advanceList.do?";
            StringBuilder sb = new StringBuilder(apiItem1);
            // Always page 1 at 20 per page, so a refresh discards any pages that load-more
            // appended.
            sb.append("pageNum=").append(1);
            sb.append("&pageSize=").append(20);
            String str = StringUtils.urlMigrate(sb.toString());
            VolleyManager.RequestGet(str, "my_prepayment",
                    new VolleyInterface(PrepaymentsActivity.this.cxt) {
                        @Override
                        public void onMySuccess(String result) {
                            try {
                                JSONObject jo = new JSONObject(result);
                                String code = jo.optString("code");
                                if (StringUtils.isResponseOK(code)) {//没出错的返回处理
                                    JSONObject jData = jo.optJSONObject("data");
                                    JSONObject jLogList = jData.optJSONObject("logList");
                                    advanceMoney = jData.optString("advanceMoney");
                                    logText = jData.optString("logText");
                                    JSONArray jArra = jLogList.optJSONArray("data");
                                    // Replaces mData outright. Gson produces an ArrayList for a
                                    // List TypeToken, which matches the field's type.
                                    mData = new Gson().fromJson(
                                            jArra.toString(),
                                            new TypeToken<List<PrePayment>>() {
                                            }.getType());
                                    hasNextPage = jLogList.optInt("hasNextPage");
                                    mCurrentNum = jLogList.optInt("pageNum");
                                    //没加载到首页的数据
                                    if (mData != null && mData.size() <= 0) {
                                        // An empty first page swaps the refresh view for the empty
                                        // panel and returns before the adapter is created or
                                        // filled.
                                        mLiEmpty.setVisibility(View.VISIBLE);
                                        mXRefreshView.setVisibility(View.GONE);
                                        mTvEmptyTitle.setText("没有预付款记录");
                                        dismiss();
                                        return;
                                    } else {
                                        // A non-empty page brings the list back in case an earlier
                                        // refresh had shown the empty panel.
                                        mLiEmpty.setVisibility(View.GONE);
                                        mXRefreshView.setVisibility(View.VISIBLE);
                                    }
                                    // The adapter is created once, on the first non-empty load,
                                    // and reused by later refreshes and by load-more.
                                    if (mAdapter == null) {
                                        mAdapter = new PrePaymentAdapter(PrepaymentsActivity.this.cxt);
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(mData, advanceMoney, logText);
                                }
                                dismiss();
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
            PrepaymentsActivity.this.runOnUiThread(new Runnable() {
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
        // Reports this page name on resume and again on pause, so the two calls stay paired.
        UMengUtils.setUMengActNameResume("预付款", this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UMengUtils.setUMengActNamePause("预付款", this);
    }
}
