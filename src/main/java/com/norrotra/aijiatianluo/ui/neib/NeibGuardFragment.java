/*
 * Shows the "protect" feed in a RecyclerView inside an XRefreshView. It first renders any JSON
 * cached under "NeibGuard", then requests page 1 of 20 items. An OK reply is cached and parsed
 * into the list data, the next-page flag and the page number that load-more reads. Pull-down
 * reloads page 1 and the tab names and types, and posts a banner refresh event. Pull-up appends
 * the next page only while hasNextPage is 1. A scroll listener and three RxBus subscriptions
 * decide whether the refresh view may intercept touches, so the nested list and the pull gestures
 * do not fight.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.neib.adapter.NeibHomeLandAdpater;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * 守护家园 NeibGuardFragment
 *
 */
public class NeibGuardFragment extends BaseListFragment {

    /**
     * Root inflated in onCreateView. onActivityCreated searches it for all child views, so it must
     * exist before those lookups.
     */
    private View                    view;
    private XRefreshView            mXRefreshView;
    /**
     * Static, so the last pull-refresh time survives across fragment instances and is restored
     * into the refresh view.
     */
    public  static long             lastRefreshTime;
    private NeibHomeLandAdpater     mAdapter;
    /**
     * Items handed to the adapter. Load-more appends to this same array, so notifyDataSetChanged
     * is enough to show new items.
     */
    private JSONArray               mListData;
    /**
     * Taken from each reply's "hasNextPage". Load-more sends a request only when it equals 1.
     */
    private int                     hasNextPage = 0; //是否有下一页
    /**
     * Page number last reported by the server. Load-more requests the page after it, then
     * overwrites it with the reply's pageNum.
     */
    private int                     mCurrentNum;
    private RecyclerView            mListView;
    private LinearLayout            li_empty;
    private TextView                tv_empty_title;
    /**
     * Subscriptions to the RxBus open, close and disable events. All three are released in
     * onDestroyView.
     */
    private Subscription            mOpenSubscription;
    private Subscription            mCloseSubscription;
    private Subscription            mDisableSubscription;


    public static NeibGuardFragment newInstance() {
        return new NeibGuardFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment framework attaches the returned view
        // itself.
        view = inflater.inflate(R.layout.task_listview_sunlight, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cxt must be set here, before initData and the listeners use it for requests and
        // UI-thread posts.
        cxt = getActivity();

        mListView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
        mListView.setLayoutManager(linearLayoutManager);    //需要设置, 否则不会显示
        mXRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        li_empty = (LinearLayout) view.findViewById(R.id.li_empty);
        tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);

        //有缓存先显示
        String neibGuardJson = AppConfig.getInstance().getKeyValue("NeibGuard");
        // The cached reply is shown first so the list is not empty while the network request runs.
        // A corrupt cache is only logged.
        if (StringUtils.isNotEmpty(neibGuardJson)) {
            try {
                parseJsonData(new JSONObject(neibGuardJson));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        //更新数据
        initData();
        initListView();
        // 解决嵌套recyclerView滑动冲突问题
        mOpenSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_open").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   // An "open" event always lets the refresh view intercept
                                   // touches again.
                                   mXRefreshView.disallowInterceptTouchEvent(false);
                               }
                           }
                );

        mCloseSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_close").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   // A "close" event lets the refresh view intercept only when the
                                   // list is scrolled to its bottom, the same rule the scroll
                                   // listener uses.
                                   if (isSlideToBottom(mListView)){
                                       mXRefreshView.disallowInterceptTouchEvent(false);
                                   }else {
                                       mXRefreshView.disallowInterceptTouchEvent(true);
                                   }

                               }
                           }
                );

        mDisableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_disable").observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                               @Override
                               public void call(Object o) {
                                   if (mXRefreshView != null) {
                                       // A "disable" event always keeps touches with the inner
                                       // list.
                                       mXRefreshView.disallowInterceptTouchEvent(true);
                                   }
                               }
                           }
                );
    }

    // 更新数据
    private void initData(){
        if (AppController.getInstance().isNetworkConnected()) {
            // Page 1 of 20 items, the same page size that load-more requests.
            String url = "v2/feeds/protect.do?" +
                    "pageNum=" + 1 + "&" +
                    "pageSize=" + 20;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "sunlight", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {

                            // Only a reply whose code passes isResponseOK is cached, so the cache
                            // shown at startup always comes from an accepted reply.
                            AppConfig.getInstance().setKeyValue("NeibGuard", response);
                            parseJsonData(json);
                        } else {
                            // A failing code shows the server's "msg" and leaves the current list
                            // as it is.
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
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }


    /**
     * Expects the reply's "data" object to hold the items array under "data", plus "hasNextPage"
     * and "pageNum". Both callers catch the exception raised when that object is missing.
     */
    private void parseJsonData(JSONObject json) {
        JSONObject data = json.optJSONObject("data");
        mListData = data.optJSONArray("data");
        hasNextPage = data.optInt("hasNextPage");
        mCurrentNum = data.optInt("pageNum");

        // An empty items array shows the empty view with its title. A missing array (null) skips
        // this branch and the adapter below, so the previous adapter stays in place.
        if (mListData != null && mListData.length() <= 0) {
            li_empty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            tv_empty_title.setText("没有相关专题");
        } else {
            li_empty.setVisibility(View.GONE);
            mXRefreshView.setVisibility(View.VISIBLE);
            if (mListData != null && mListData.length() != 0) {
                // Each parse builds a new adapter over the new array. A refresh therefore replaces
                // the whole list, including anything load-more appended.
                mAdapter = new NeibHomeLandAdpater(mListData, cxt);
                mListView.setAdapter(mAdapter);
            }
        }
    }


    /**
     * Joins tab names with "," and types with "/", each with a trailing separator. For example,
     * names A, B and types x, y give "A,B," and "x/y/". Both are stored, and a tab refresh event
     * is posted, only when the name or type string differs from the stored one.
     */
    private void initTagAndTab(){
        if (AppController.getInstance().isNetworkConnected()) {
            // Fetches the tab list. The reply's "data" array is expected to hold objects with
            // "name" and "types".
            VolleyManager.RequestGet(StringUtils.urlMigrate("v2/feeds/tabs.do?"), "tab_tag", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (!StringUtils.isEmpty(response)){
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (StringUtils.isResponseOK(jsonObject.optString("code"))){
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                String tab = "";
                                String tag = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject one = (JSONObject) jsonArray.opt(i);
                                    tab += one.optString("name") + ",";
                                    tag += one.optString("types") + "/";
                                }
                                // Both are stored when either string differs from the stored one.
                                if (!AppConfig.getInstance().getTab().equals(tab)
                                        || !AppConfig.getInstance().getTag().equals(tag)){
                                    AppConfig.getInstance().setTab(tab);
                                    AppConfig.getInstance().setTag(tag);
                                    RxBus.getDefault().postEvent("rx_bus_refresh_tab");//发送刷新tab事件
                                }
                            }
                        } catch (Exception e) {
                            // A reply that fails to parse is only logged and leaves the stored tab
                            // and tag unchanged.
                            e.printStackTrace();
                        }
                    }

                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        } else {
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }


    /**
     * Wires the refresh callbacks, the refresh view settings and the scroll listener. It is called
     * once, after the first data request has been sent.
     */
    private void initListView() {

        //ListView 加载更多
        final GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                // Refresh reloads page 1 through initData, so the reply resets hasNextPage and
                // mCurrentNum.
                initData();
                initTagAndTab();
                RxBus.getDefault().postEvent("rx_bus_refresh_circle_banner");//发送刷新banner事件
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {

                    // When the last reply reported no next page, load-more sends nothing.
                    if (hasNextPage == 1) {

                        // The page after mCurrentNum is requested, so for example pageNum 1
                        // requests page 2.
                        final int nextPage = mCurrentNum + 1;
                        String url = "v2/feeds/protect.do?" +
                                "pageNum=" + nextPage + "&" +
                                "pageSize=" + 20;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement",
                                new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (StringUtils.isResponseOK(json.optString("code"))) {

                                                // The outer object is replaced by its "data" object
                                                // here, so the paging fields below are read from the
                                                // inner object.
                                                json = json.optJSONObject("data");
                                                JSONArray temp = json.optJSONArray("data");
                                                hasNextPage = json.optInt("hasNextPage");
                                                // For example, a reply with pageNum 2 and
                                                // hasNextPage 0 stores 2 and stops further load-more
                                                // requests until a refresh.
                                                mCurrentNum = json.optInt("pageNum");

                                                int tempLength = temp.length();
                                                for (int i = 0; i < tempLength; i++) {
                                                    JSONObject one = (JSONObject) temp.get(i);
                                                    // Appends to the array the current adapter holds, so
                                                    // this relies on parseJsonData having already
                                                    // created mAdapter.
                                                    mListData.put(one);
                                                }
                                                mAdapter.notifyDataSetChanged();
                                            } else {
                                                // Reads "msg" from the outer reply, since json is
                                                // replaced only on the OK path.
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
                    cxt.runOnUiThread(new Runnable() {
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
        // Restores the static time so the header shows the last refresh even in a new fragment
        // instance.
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);

        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // true makes GetData run refresh and false makes it run loadmore. The refresh time
                // is then copied into the static field.
                new GetData(mXRefreshView, true, getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();

            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });

        // 解决嵌套recyclerView滑动冲突问题
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // At the bottom the refresh view may intercept, so a pull-up load-more can start.
                // Anywhere else interception is disallowed, so the inner list keeps the scroll.
                if (isSlideToBottom(recyclerView)){
                    mXRefreshView.disallowInterceptTouchEvent(false);
                }else {
                    mXRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // The subscriptions are released before the view is torn down, so later events no longer
        // reach this fragment's views.
        if (mOpenSubscription != null) mOpenSubscription.unsubscribe();
        if (mCloseSubscription != null) mCloseSubscription.unsubscribe();
        if (mDisableSubscription != null) mDisableSubscription.unsubscribe();
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // The page start here is paired with the page end of the same name in onPause.
        MobclickAgent.onPageStart("守护家园");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("守护家园");
    }

    /**
     * Returns true when the visible extent plus the scroll offset reaches the total range, for
     * example extent 800 + offset 1200 >= range 2000. A null view counts as not at the bottom. A
     * list whose content fits on screen, with offset 0 and extent equal to range, also counts as
     * at the bottom.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}
