/*
 * Shows the user's coupons as a paged list of 20 per page from coupon/pageList.do. initData loads
 * page 1 and replaces the list, while loadmore appends the page after the last one received, as
 * long as the server flagged another page. Each reply carries a nested data object: its data array
 * is parsed into CouponEntity items, and its hasNextPage and pageNum update the shared paging
 * state. Pull gestures on the refresh view reach both paths through GetData, built around one
 * GetDataInterface.
 */
package com.norrotra.aijiatianluo.ui.coupon;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.entitys.CouponEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class CouponListActivity extends BaseActivity {
    /**
     * Bound fields are package-visible so the binder in the same package can assign and clear
     * them; they stay null until ButterKnife.bind runs in onCreate.
     */
    @BindView(R.id.pts_list)
    ListView mListView;
    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;
    @BindView(R.id.li_empty)
    LinearLayout liEmpty;

    /**
     * Created lazily on the first non-empty page and reused, so later refreshes only swap its
     * data.
     */
    private CouponAdapter mAdapter;
    /**
     * Page number last reported by the server; load-more requests this plus one, e.g. 1 leads to
     * pageNum=2.
     */
    private int mCurrentNum;
    /**
     * Holds every loaded item: a refresh replaces it with page 1, and a load-more appends to it
     * and passes the whole list back to the adapter.
     */
    private ArrayList<CouponEntity> mData;
    /**
     * Server flag that is 1 when another page exists; because it starts at 0, load-more sends
     * nothing until a first page has reported 1.
     */
    private int hasNextPage = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_coupon_list);
        // Binding must come before initListView and initData, which use the bound views.
        ButterKnife.bind(this);
        cxt = this;
        setStatusBar();
        setSwipeBackEnable(false);//滑动退出
        initTitle();
        initListView();
        initData();
    }

    private void initTitle() {
        setTitle("优惠券");
        setLeftBack();
    }

    /**
     * Static so the last refresh time outlives this activity and is restored into the refresh view
     * the next time the screen opens.
     */
    public static long lastRefreshTime;

    private void initListView() {
        // One callback object serves both gestures; refresh simply reruns the first-page load.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }

            @Override
            public void loadmore() {
                // Offline, nothing is requested and only a toast is shown.
                if (AppController.getInstance().isNetworkConnected()) {
                    // The page after mCurrentNum is requested. A failed request leaves it
                    // unchanged, and only a successful reply resets it from "pageNum".
                    if (hasNextPage == 1) {
                        String url = new StringBuilder("coupon/pageList.do").append("?").append("pageNum=").append(mCurrentNum + 1).
                                append("&pageSize=").append(20).toString();
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "bag_list_more", new VolleyInterface(cxt) {

                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    ArrayList<CouponEntity> listsAdd;
                                    JSONObject json = new JSONObject(response);
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");
                                        listsAdd = new Gson().fromJson(array.toString(), new TypeToken<List<CouponEntity>>() {
                                        }.getType());
                                        // Paging state is updated even when the page comes back
                                        // empty, so a final empty page with hasNextPage 0 stops
                                        // further requests.
                                        hasNextPage = data.optInt("hasNextPage");
                                        mCurrentNum = data.optInt("pageNum");
                                        // Only a non-empty page touches the list and adapter;
                                        // items are appended without any duplicate check, so the
                                        // same page received twice appears twice.
                                        if (listsAdd != null && listsAdd.size() > 0) {
                                            mData.addAll(listsAdd);
                                            mAdapter.setData(mData);
                                        }
                                    } else {
                                        T.showShort(json.optString("msg"));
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
                    }
                } else {
                    // runOnUiThread runs the toast at once when called on the UI thread, or posts
                    // it there from any other thread.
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
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // true marks a pull-down refresh; the time read just after it is kept in the
                // static field for the next visit.
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // false marks a pull-up load-more, which goes through the same getdata callbacks.
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
    }

    /**
     * Always asks for page 1, so a refresh discards whatever pages were appended before.
     */
    public void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = new StringBuilder("coupon/pageList.do").append("?").append("pageNum=").append(1).
                    append("&pageSize=").append(20).toString();
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "my_express", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("data");
                            mData = new Gson().fromJson(array.toString(), new TypeToken<List<CouponEntity>>() {
                            }.getType());
                            // A refresh resets the paging state from the reply, e.g. pageNum 1
                            // with hasNextPage 1 lets the next pull-up ask for page 2.
                            hasNextPage = data.optInt("hasNextPage");
                            mCurrentNum = data.optInt("pageNum");

                            // An empty first page swaps in the empty layout; a null list skips
                            // this and falls to the else branch without touching the adapter.
                            if (mData != null && mData.size() <= 0) {
                                liEmpty.setVisibility(View.VISIBLE);
                                mRefreshView.setVisibility(View.GONE);
                            } else {
                                liEmpty.setVisibility(View.GONE);
                                mRefreshView.setVisibility(View.VISIBLE);
                                if (mData != null && mData.size() > 0) {
                                    if (mAdapter == null) {
                                        mAdapter = new CouponAdapter(cxt);
                                        mListView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(mData);

                                }
                            }
                        } else {
                            T.showShort(json.optString("msg"));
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
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }

    }
}
