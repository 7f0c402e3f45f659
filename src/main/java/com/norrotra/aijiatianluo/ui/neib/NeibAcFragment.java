/*
 * Shows a paged list of neighbourhood activity entries in a RecyclerView wrapped by an
 * XRefreshView. On startup it first renders any JSON response cached in AppConfig under
 * "neib_act_fragment_data", then requests page 1. On success it re-caches and re-renders that page
 * through parseJsonData, which also records hasNextPage and mCurrentNum for pagination.
 * Pull-to-refresh reloads page 1, refreshes the tab and tag strings and posts a banner refresh
 * event, while load-more appends the next page to the same list. Three RxBus subscriptions and a
 * scroll listener decide whether XRefreshView may intercept touches, and onDestroyView
 * unsubscribes them.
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
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.neibcircle.NeiActEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.neib.adapter.NeiActFragmentAdapter;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * lists is both the list handed to the adapter and the target of load-more appends; parseJsonData
 * replaces it with a new list, so any appended pages are dropped on the next page-1 load.
 */
public class NeibAcFragment extends BaseListFragment {
    private ArrayList<NeiActEntity> lists;
    private View view;
    private NeiActFragmentAdapter mAdapter;
    private LinearLayout li_empty;
    private TextView tv_empty_title;
    private XRefreshView mXRefreshView;
    /**
     * Server flag copied from data.hasNextPage. Load-more sends a request only when it equals 1,
     * and it starts at 0, so nothing is requested until a page has been parsed.
     */
    private int hasNextPage = 0;
    /**
     * Page number last reported by the server. Load-more asks for mCurrentNum + 1, so after page 1
     * the next request uses pageNum=2.
     */
    private int mCurrentNum;
    private RecyclerView mListView;
    /**
     * Handles kept from the registrations in onActivityCreated so onDestroyView can unsubscribe
     * them.
     */
    private Subscription mOpenSubscription, mCloseSubscription, mDisableSubscription;
    public static NeibAcFragment newInstance() {
        return new NeibAcFragment();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is kept in a field because onActivityCreated looks up its child views
        // from it.
        view = inflater.inflate(R.layout.task_listview_sunlight, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cxt is set before initData and initListView run, because they use it for
        // VolleyInterface, the adapter and runOnUiThread.
        cxt = getActivity();
        mListView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
        mListView.setLayoutManager(linearLayoutManager);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        li_empty = (LinearLayout)view.findViewById(R.id.li_empty);
        tv_empty_title = (TextView)view.findViewById(R.id.tv_empty_title);
        //优先取缓存
        String neibGuardJson = AppConfig.getInstance().getKeyValue("neib_act_fragment_data");
        // The cached response is rendered before any network request, so earlier content appears
        // at once. A cache that fails to parse is only logged, and the request below still runs.
        if (StringUtils.isNotEmpty(neibGuardJson)){
            try {
                JSONObject json = new JSONObject(neibGuardJson);
                parseJsonData(json);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        initData();
        initListView();
        // The open event unconditionally lets XRefreshView intercept touches again.
        mOpenSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_open")
                .observeOn(AndroidSchedulers.mainThread())//观察者的动作放在主线程
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mXRefreshView.disallowInterceptTouchEvent(false);
                    }
                });
        // The close event applies the same rule as the scroll listener: XRefreshView may intercept
        // only while the list is scrolled to its bottom.
        mCloseSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_close")
                .observeOn(AndroidSchedulers.mainThread())//观察者的动作放在主线程
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        if (isSlideToBottom(mListView)) {
                            mXRefreshView.disallowInterceptTouchEvent(false);
                        }else{
                            mXRefreshView.disallowInterceptTouchEvent(true);
                        }
                    }
                });
        // The disable event always stops XRefreshView from intercepting; the null check skips the
        // call if the view has not been looked up.
        mDisableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_disable").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                if (mXRefreshView != null) {
                    mXRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Always requests page 1 with page size 20, so it doubles as the refresh action. An OK code
     * overwrites the cache with the raw response and renders it, and any other code toasts the
     * server's msg. A Volley error or a missing connection toasts a fixed message.
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
           String url = new StringBuilder("v2/feeds/activity.do?").append("pageNum=").append(1).append("&pageSize=").append(20).toString();
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "neib_act", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject json = new JSONObject(response);
                        if (StringUtils.isResponseOK(json.optString("code"))) {
                            AppConfig.getInstance().setKeyValue("neib_act_fragment_data", response);//缓存下数据
                            parseJsonData(json);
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
            // The no-network toast is posted to the UI thread through the activity.
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Expects {data:{data:[...], hasNextPage, pageNum}}, and Gson maps the inner array to
     * NeiActEntity objects. optInt yields 0 for a missing field, so a response without hasNextPage
     * disables load-more. Example: 20 items with hasNextPage 1 and pageNum 1 shows the list, and
     * the next load-more asks for page 2.
     */
    private void parseJsonData(JSONObject json){
        JSONObject data = json.optJSONObject("data");
        JSONArray array = data.optJSONArray("data");
        lists = new Gson().fromJson(array.toString(), new TypeToken<List<NeiActEntity>>() {
        }.getType());
        hasNextPage = data.optInt("hasNextPage");
        mCurrentNum = data.optInt("pageNum");
        // An empty array swaps the list for the empty layout with its title text.
        if (lists != null && lists.size() <= 0) {
            li_empty.setVisibility(View.VISIBLE);
            mXRefreshView.setVisibility(View.GONE);
            tv_empty_title.setText("没有相关专题");
        } else {
            li_empty.setVisibility(View.GONE);
            mXRefreshView.setVisibility(View.VISIBLE);
            // When lists is null the else branch still shows the refresh view but leaves the
            // adapter's data unchanged.
            if (lists != null && lists.size() != 0) {
                if (mAdapter == null){
                    mAdapter = new NeiActFragmentAdapter(cxt);
                }
                // The adapter is created once and reused; setAdapter runs on every parse, and
                // setData then hands it the new list.
                mListView.setAdapter(mAdapter);
                mAdapter.setData(lists);
            }
        }
    }

    //获取动态tag
    private void initTagAndTab() {
        // Tab names are joined with trailing commas and tag types with trailing slashes. For
        // entries {name:A, types:x} and {name:B, types:y}, tab becomes "A,B," and tag becomes
        // "x/y/".
        if (AppController.getInstance().isNetworkConnected()) {
            String url = StringUtils.urlMigrate("v2/feeds/tabs.do?");
            VolleyManager.RequestGet(url, "tab_tag", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                String tab = "";
                                String tag = "";
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject one = (JSONObject) jsonArray.opt(i);
                                    tab = tab + one.optString("name") + ",";
                                    tag = tag + one.optString("types") + "/";
                                }
                                // A change in either the tab or the tag string stores both and
                                // posts the refresh event.
                                if (!AppConfig.getInstance().getTab().equals(tab)
                                        || !AppConfig.getInstance().getTag().equals(tag)) {
                                    AppConfig.getInstance().setTab(tab);
                                    AppConfig.getInstance().setTag(tag);
                                    RxBus.getDefault().postEvent("rx_bus_refresh_tab");
                                }
                            }

                        } catch (Exception e) {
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
     * Connects XRefreshView's refresh and load-more callbacks to GetData, which receives the view,
     * a flag (true for refresh, false for load-more) and the GetDataInterface below.
     */
    private void initListView() {
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                // initData reloads page 1, and parseJsonData then replaces lists, so pages added
                // by load-more are discarded.
                initData();
                initTagAndTab();
                RxBus.getDefault().postEvent("rx_bus_refresh_circle_banner");
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // hasNextPage is 1 only when the server reports another page. The page after
                    // mCurrentNum is requested, and mCurrentNum is replaced by the server's pageNum
                    // on success, so a failed request leaves it unchanged.
                    if (hasNextPage == 1) {
                        // Uses the same page size of 20 as initData, so page numbers continue from
                        // the first page without gaps or overlap.
                        String url = "v2/feeds/activity.do?"+"pageNum="+ (mCurrentNum + 1)+"&pageSize="+20;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "zone_announcement", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");
                                        ArrayList<NeiActEntity> listsAdd = new Gson().fromJson(array.toString(), new TypeToken<List<NeiActEntity>>() {}.getType());
                                        hasNextPage = data.optInt("hasNextPage");
                                        mCurrentNum = data.optInt("pageNum");
                                        // New entries are appended to lists in place, and the
                                        // whole list is passed back to setData. An empty page
                                        // updates only hasNextPage and mCurrentNum.
                                        if(listsAdd!=null&&listsAdd.size()>0){
                                            lists.addAll(listsAdd);
                                            mAdapter.setData(lists);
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
        // lastRefreshTime is static, so a time recorded in onRefresh carries over to later
        // instances of this fragment.
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        // Auto refresh stays off because the first load already comes from the cache and the
        // initData call in onActivityCreated.
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mXRefreshView, true, getdata).execute();
                // Stores the view's last refresh time in the static field for
                // restoreLastRefreshTime.
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });

        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // On each scroll, XRefreshView may intercept touches only while the list is at its
                // bottom; elsewhere the RecyclerView keeps them.
                if (isSlideToBottom(recyclerView)) {
                    mXRefreshView.disallowInterceptTouchEvent(false);
                }else{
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
        // Unsubscribing before the view is torn down stops the RxBus callbacks, which touch
        // mXRefreshView and mListView, from running afterwards.
        if (mOpenSubscription != null) mOpenSubscription.unsubscribe();
        if (mCloseSubscription != null) mCloseSubscription.unsubscribe();
        if (mDisableSubscription != null) mDisableSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * Shared by all instances and kept for the life of the process, not saved to storage.
     */
    public static long lastRefreshTime;

    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause under the same page name, so MobclickAgent records one
        // page visit per resume and pause.
        MobclickAgent.onPageStart("小区活动");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("小区活动");
    }

    /**
     * Returns true when the visible extent plus the scroll offset reaches the total scroll range.
     * With range 2000 and extent 800, offset 1200 gives 2000 >= 2000 and returns true, while
     * offset 1100 returns false. A list shorter than its view has offset 0 and extent at least
     * range, so it also counts as at the bottom. A null view returns false.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }
}
