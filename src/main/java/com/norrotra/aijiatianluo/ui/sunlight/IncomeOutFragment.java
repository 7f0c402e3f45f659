/*
 * Shows one category of sunshine records, chosen by the type argument, as a paged RecyclerView
 * inside an XRefreshView. onActivityCreated finds the views, subscribes to three RxBus events,
 * loads page 1 and then wires up pull-to-refresh and load-more. Refresh reloads page 1 and
 * replaces the list, while load-more appends the next page as long as the server reports one.
 * Touch interception by the refresh view is switched by scrolling and by the bus events, and the
 * subscriptions are released in onDestroyView. onResume and onPause report matching analytics page
 * start and end calls for the four known types.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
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
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.sunlight.SunLightEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.sunlight.adapter.SunlightAdapterOnly;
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

public class IncomeOutFragment extends  BaseListFragment{

    private View view;
    private String type;
    private ArrayList<SunLightEntity> lists;
    private RecyclerView recyclerView;
    private SunlightAdapterOnly mAdapter;
    private XRefreshView mXRefreshView;
    /**
     * Static, so the last refresh time is shared by every instance of this fragment and outlives a
     * single instance; each new refresh view has it restored.
     */
    public static long lastRefreshTime ;
    /**
     * Only the value 1 lets loadmore request another page; any other value, including the 0
     * default, makes load-more do nothing.
     */
    private int hasNextPage = 0;//该页之后是否还有数据
    /**
     * Holds the page number last reported by the server and is never incremented locally.
     */
    private int mCurrentNum;//当前页码

    private TextView tv_empty_title;
    private LinearLayout li_empty;
    private Subscription openSubscription, closeSubscription, disableSubscription;

    /**
     * The type goes into the arguments bundle so it survives fragment recreation; it later becomes
     * the bizType query value.
     */
    public static IncomeOutFragment newInstance(String type) {
        IncomeOutFragment f = new IncomeOutFragment();
        Bundle args = new Bundle();
        args.putString("type", type);
        f.setArguments(args);
        return f;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments the type is empty, so requests carry an empty bizType and no analytics
        // page is tracked.
        type = getArguments()!=null? getArguments().getString("type"):"";
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.task_listview_sunlight, container,false);
        return view;
    }
    /**
     * Needs the root view from onCreateView to find the list, the refresh view and the empty
     * panel; cxt is assigned here before any request uses it.
     */
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        cxt = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
        recyclerView.setLayoutManager(linearLayoutManager);
        mXRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        li_empty = (LinearLayout) view.findViewById(R.id.li_empty);
        tv_empty_title = (TextView) view.findViewById(R.id.tv_empty_title);
        // The open event always lets the refresh view intercept touches again.
        openSubscription = RxBus.getDefault().registOnUiThread("rx_bus_set_resresh_enable_open")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        Log.d("xuanfu", "RX_BUS_SET_REFRESH_ENABLE_OPEN");
                        mXRefreshView.disallowInterceptTouchEvent(false);
                    }
                });

        closeSubscription = RxBus.getDefault().registOnUiThread("rx_bus_set_resresh_enable_close")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        Log.d("xuanfu", "RX_BUS_SET_REFRESH_ENABLE_CLOSE");
                        // On the close event, interception stays allowed only when the list is
                        // already at its bottom, the same decision the scroll listener makes.
                        if (isSlideToBottom(recyclerView)){
                            mXRefreshView.disallowInterceptTouchEvent(false);
                        }else{
                            mXRefreshView.disallowInterceptTouchEvent(true);
                        }
                    }
                });

        disableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_set_resresh_disable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object event) {
                        // The disable event blocks interception whatever the scroll position.
                        Log.d("xuanfu", "RX_BUS_SET_REFRESH_DISABLE");
                        if (mXRefreshView!=null){
                            mXRefreshView.disallowInterceptTouchEvent(true);
                        }
                    }
                });

        // initData starts an asynchronous request, so initListView runs before any data arrives;
        // the adapter is attached only when the first non-empty page comes back.
        initData();
        initListView();
    }

    /**
     * 初始化第一页
     *
     */
    private void initData() {

        if(AppController.getInstance().isNetworkConnected()){
            // Always requests page 1 with 20 rows; this serves both the first load and every
            // pull-to-refresh.
            String url = "sunshine/sunshineData.do?pageNum=1&pageSize=20&bizType=" + type;
            VolleyManager.RequestGet(StringUtils.urlMigrate(url) , "sunlight", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String result) {
                    try{
                        JSONObject json = new JSONObject(result);
                        if(StringUtils.isResponseOK(json.optString("code"))){
                            JSONObject data = json.optJSONObject("data");
                            JSONArray array = data.optJSONArray("data");
                            Gson gson = new Gson();
                            // The response nests the rows under data.data, with the paging fields
                            // hasNextPage and pageNum beside them; a refresh replaces lists
                            // wholesale instead of appending.
                            lists = gson.fromJson(array.toString(), new TypeToken<List<SunLightEntity>>() {}.getType());
                            hasNextPage=data.optInt("hasNextPage");
                            mCurrentNum=data.optInt("pageNum");
                            // An empty first page shows the empty panel with its title and hides
                            // the refresh view.
                            if (lists!=null&&lists.size()<=0){
                                li_empty.setVisibility(View.VISIBLE);
                                mXRefreshView.setVisibility(View.GONE);
                                tv_empty_title.setText("没有相关专题");
                            }else{
                                li_empty.setVisibility(View.GONE);
                                mXRefreshView.setVisibility(View.VISIBLE);
                                if (lists!=null&&lists.size()>0){
                                    // The adapter is created once and reused; later refreshes and
                                    // pages only call setData.
                                    if (mAdapter==null){
                                        mAdapter = new SunlightAdapterOnly(cxt);
                                        recyclerView.setAdapter(mAdapter);
                                    }
                                    mAdapter.setData(lists, type);
                                }
                            }

                        }else{
                            T.showShort(json.optString("msg"));
                        }
                    }catch (Exception e){
                        // Exceptions from parsing are printed and not shown to the user.
                        e.printStackTrace();
                    }
                }
                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        }
        else{
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void initListView() {

        // refresh and loadmore are the two actions handed to GetData; refresh simply reloads page
        // 1 through initData.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                initData();
            }
            @Override
            public void loadmore() {
                if(AppController.getInstance().isNetworkConnected()){
                    // Once the last page has been reached, nothing is requested.
                    if(hasNextPage==1){
                        // The next page is requested from the local count, e.g. after page 1 this
                        // asks for pageNum=2; the count moves only when that page arrives.
                        String url = "sunshine/sunshineData.do?pageNum="+(mCurrentNum+1)+"&pageSize=20&bizType=" + type;
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url) , "zone_announcement", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String result) {
                                try{
                                    JSONObject json = new JSONObject(result);
                                    if(StringUtils.isResponseOK(json.optString("code"))){
                                        JSONObject data = json.optJSONObject("data");
                                        JSONArray array = data.optJSONArray("data");
                                        Gson gson = new Gson();
                                        ArrayList<SunLightEntity> listsAdd = gson.fromJson(array.toString(), new TypeToken<List<SunLightEntity>>() {}.getType());
                                        hasNextPage=data.optInt("hasNextPage");
                                        mCurrentNum=data.optInt("pageNum");
                                        // An empty extra page leaves the list as it is, though
                                        // hasNextPage and mCurrentNum have already been updated
                                        // above.
                                        if (listsAdd!=null&&listsAdd.size()>0){
                                            // Appends to the same list the adapter holds and
                                            // passes it again; e.g. 20 rows from page 1 plus 20
                                            // from page 2 gives 40.
                                            lists.addAll(listsAdd);
                                            mAdapter.setData(lists, type);
                                        }
                                    }else{
                                        T.showShort(json.optString("msg"));
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }
                            }
                            @Override
                            public void onMyError(VolleyError error) {
                                T.showShort("服务器开小差");
                            }
                        });
                    }
                }
                else{
                    cxt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
            }
        };
        // Both pull directions are enabled, nothing refreshes automatically on start, and the
        // header may still move when pull refresh is disabled.
        mXRefreshView.setPullRefreshEnable(true);
        mXRefreshView.setPullLoadEnable(true);
        mXRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mXRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mXRefreshView.setAutoRefresh(false);
        mXRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown){
                // GetData gets true for a pull-down refresh and false for load more, along with
                // getdata; the refresh time is saved into the static field right after the refresh
                // starts.
                new GetData(mXRefreshView, true, getdata).execute();
                lastRefreshTime = mXRefreshView.getLastRefreshTime();
            }
            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mXRefreshView, false, getdata).execute();
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // While scrolling, the refresh view may intercept touches only once the list is at
                // its bottom; anywhere else the list keeps them.
                if (isSlideToBottom(recyclerView)){
                    Log.d("xuanfu","enable");
                    mXRefreshView.disallowInterceptTouchEvent(false);
                }else{
                    Log.d("xuanfu","disable");
                    mXRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });
    }
    public void onDestroy() {
        super.onDestroy();
    }
    public void onDestroyView() {
        // Unsubscribing together with the view stops bus events from reaching the released views;
        // each subscription is null-checked in case onActivityCreated never ran.
        if (openSubscription != null) openSubscription.unsubscribe();
        if (closeSubscription != null) closeSubscription.unsubscribe();
        if (disableSubscription != null) disableSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * 统计页面
     */
    public void onResume() {
        super.onResume();
        // Page names must match between onResume and onPause for the analytics pairing; types
        // other than these four are not tracked.
        if ("REPAIR".equals(type)){
            MobclickAgent.onPageStart("阳光物业_报修");
        }else if ("COMPLAIN".equals(type)){
            MobclickAgent.onPageStart("阳光物业_投诉");
        }else if ("PRAISE".equals(type)){
            MobclickAgent.onPageStart("阳光物业_表扬");
        }else if ("POST_THING".equals(type)){
            MobclickAgent.onPageStart("阳光物业_报事");
        }
    }
    public void onPause() {
        super.onPause();
        if ("REPAIR".equals(type)){
            MobclickAgent.onPageEnd("阳光物业_报修");
        }else if ("COMPLAIN".equals(type)){
            MobclickAgent.onPageEnd("阳光物业_投诉");
        }else if ("PRAISE".equals(type)){
            MobclickAgent.onPageEnd("阳光物业_表扬");
        }else if ("POST_THING".equals(type)){
            MobclickAgent.onPageEnd("阳光物业_报事");
        }
    }
    /**
     * Shared by the scroll listener and the close event. It is true when the visible extent plus
     * the scroll offset reach the total range, e.g. extent 800 plus offset 1200 against range
     * 2000. A null view counts as not at the bottom.
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange())
            return true;
        return false;
    }

}
