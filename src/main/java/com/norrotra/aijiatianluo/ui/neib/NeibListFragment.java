/*
 * A single tab of a neighbourhood feed, shown as a RecyclerView inside an XRefreshView. When the
 * activity is created, the last response cached in AppConfig under the tab's key is drawn first.
 * init() then fetches the first page, caches the raw reply, replaces the shared feeds array and
 * builds a new adapter. A pull-down refresh calls init() and re-reads the tab list. A pull-up load
 * appends later pages to the same array, using startFeedId as the cursor and hasMore as the stop
 * flag. The adapter picks a view type from each item's server type, binds it, and edits like state
 * in the item JSON in place; RxBus subscriptions live until onDestroyView.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.house.HouseInfoVo;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseListFragment;
import com.norrotra.aijiatianluo.ui.other.NoteDetailActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.vote.VoteActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.NoteUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Relies on the base class for cxt, isRequesting, dismiss() and setFailed(). The feeds field is
 * the one JSONArray read by both the adapter and every row click handler, so adapter positions and
 * feeds indexes must stay aligned. Anything that swaps feeds must also swap the adapter.
 */
public class NeibListFragment extends BaseListFragment {
    /**
     * View-type codes returned by getItemViewType and switched on in onCreateViewHolder and
     * onBindViewHolder. They are the adapter's own numbers, not the server's type field. For
     * example, server type 4 becomes NOTE (3), and server types 1 and 2 both become APPR (7).
     */
    private static final int NORMAL = 1;
    private static final int VOTE = 2;
    private static final int NOTE = 3;
    private static final int TASK = 4;
    private static final int TASK_MORE = 5;
    private static final int ACT = 6;
    private static final int APPR = 7;
    /**
     * RxBus key. bindEvent subscribes to it, and any post on it reloads the first page through
     * init().
     */
    public static final String RXBUS_CLICK_PRAISE_RESULT_EVENT = "rxbus_click_praise_result_event";

    private String title;
    /**
     * Tab index from the arguments. It picks the cache key
     * NeibCircleActivity.instance.TITLES[which], forms the request tag neib_<which>, and only tab
     * 0 records its newest feed id through saveMax_id.
     */
    private int which = 0;
    /**
     * Static, so all instances and tabs share one value. Each new XRefreshView restores it, and
     * each pull-down refresh writes it back.
     */
    public static long lastRefreshTime;
    private XRefreshView mRefreshView;
    private View view;
    private RecyclerView mListView;
    private neibAdapter mNeibAdapter;
    private String url = "feeds/zone";

    /**
     * Sent as the types query parameter in both first-page and next-page requests.
     */
    private String tag;
    private int zid, uid;
    /**
     * Page size sent as pageSize on every feed request: 20 items per page.
     */
    private final int getCount = 20;
    /**
     * Copy of the server's hasMore from the latest page. loadmore only issues a request while it
     * equals 1; a non-OK page reply resets it to 0.
     */
    private int hasMore = 0;
    /**
     * Paging cursor: the id of the last item currently in feeds. init sets it from the first page
     * and loadmore moves it to the last item of each appended page.
     */
    private int startFeedId;
    private String zone_name;
    private String one_img = "";
    private ArrayList<String> imglist;
    /**
     * Shared backing list. loadmore appends to this same object, and the adapter holds the same
     * reference, so notifyDataSetChanged shows new rows. init instead assigns a new array and
     * therefore must also build a new adapter.
     */
    private JSONArray feeds = null;
    /**
     * Item most recently opened from a row tap or comment tap, and its index. Both are written
     * just before a detail screen is started.
     */
    private JSONObject temp_object;
    private int temp_index;
    /**
     * All four are created during view and activity setup and released together in onDestroyView.
     */
    private Subscription praiseSubscription, openSubscription, closeSubscription, disableSubscription;

    /**
     * Stores the five values in the argument bundle rather than in fields, so they are restored
     * when the system recreates the fragment. onCreate reads them back under the same keys.
     */
    static NeibListFragment newInstance(int which, int zid, int uid, String tag, String title) {
        NeibListFragment f = new NeibListFragment();
        Bundle args = new Bundle();
        args.putInt("which", which);
        args.putInt("zid", zid);
        args.putInt("uid", uid);
        args.putString("tag", tag);
        args.putString("title", title);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Each value falls back to 0 or an empty string when there are no arguments, so a fragment
        // built without newInstance still gets defined values.
        which = getArguments() != null ? getArguments().getInt("which") : 0;
        zid = getArguments() != null ? getArguments().getInt("zid") : 0;
        uid = getArguments() != null ? getArguments().getInt("uid") : 0;
        tag = getArguments() != null ? getArguments().getString("tag") : "";
        title = getArguments() != null ? getArguments().getString("title") : "";
    }

    /**
     * Subscribes to the praise-result event on the UI thread and answers each accepted event with
     * a full first-page reload.
     */
    private void bindEvent() {
        // throttleFirst keeps the first event in each one-second window and drops the rest. A
        // burst of like results therefore causes at most one init() per second.
        praiseSubscription = RxBus.getDefault()
                .registOnUiThread(RXBUS_CLICK_PRAISE_RESULT_EVENT)
                .throttleFirst(1000, TimeUnit.MILLISECONDS)
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        init();
                    }
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // bindEvent runs here, so the praise subscription starts with the view. It is released in
        // onDestroyView, and a recreated view registers a fresh one.
        view = inflater.inflate(R.layout.task_listview_sunlight, container, false);
        bindEvent();
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cxt is set here from getActivity. All request callbacks, intents and runOnUiThread calls
        // below use it, so init() must not run before this line.
        cxt = getActivity();
        // The zone name is read once and later passed to NorroTraUtil.getAddress for every bound
        // row.
        zone_name = AppConfig.getInstance().getKeyValue("zone_name");
        mListView = (RecyclerView) view.findViewById(R.id.list);
        // A vertical LinearLayoutManager must be set before the adapter, or RecyclerView lays out
        // nothing.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
        mListView.setLayoutManager(linearLayoutManager);
        mRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        // Callbacks that GetData runs for the two gestures. The refresh listener below passes true
        // to GetData and the load listener passes false, which decides whether refresh or loadmore
        // runs.
        GetDataInterface getdata = new GetDataInterface() {
            @Override
            public void refresh() {
                // A refresh reloads the first page, re-reads the tab names and types, then posts
                // an event so the banner can refresh too. The three steps are independent and do
                // not wait for one another.
                init();
                initTagAndTab();
                RxBus.getDefault().postEvent("rx_bus_refresh_circle_banner");
            }

            @Override
            public void loadmore() {
                if (AppController.getInstance().isNetworkConnected()) {
                    // When the last page said there is nothing more, no request is sent: hasMore
                    // is forced to 0 and dismiss() is called at once.
                    if (hasMore == 1) {
                        // Example: with tag "1,2", getCount 20 and startFeedId 345 the path is
                        // feeds/zone?types=1,2&pageSize=20&startFeedId=345. It is then passed
                        // through StringUtils.urlMigrate before the GET.
                        String url = "feeds/zone?types=" + tag
                                + "&pageSize=" + getCount
                                + "&startFeedId=" + startFeedId;
                        // The request tag feed_more is fixed, not per tab, unlike the neib_<which>
                        // tag used by init.
                        VolleyManager.RequestGet(StringUtils.urlMigrate(url), "feed_more", new VolleyInterface(cxt) {

                            @Override
                            public void onMySuccess(String response) {
                                try {
                                    JSONObject json = new JSONObject(response);
                                    // Only a code accepted by StringUtils.isResponseOK counts as a
                                    // page. Any other code is treated as the end of the list.
                                    if (StringUtils.isResponseOK(json.optString("code"))) {
                                        JSONObject data = json.optJSONObject("data");
                                        // hasMore is updated before the items are added, so the
                                        // next pull-up uses this page's flag.
                                        hasMore = data.optInt("hasMore");
                                        JSONArray temp = data.optJSONArray("feeds");
                                        int tempsize = temp.length();
                                        // The cursor moves to the last item of this page. For
                                        // example, a page whose last feed has id 812 makes the
                                        // next request send startFeedId=812.
                                        JSONObject opt = (JSONObject) temp.opt(tempsize - 1);
                                        startFeedId = opt.optInt("id");
                                        // Items are appended one by one to the same feeds object
                                        // the adapter already holds. That is why
                                        // notifyDataSetChanged is enough here and no new adapter
                                        // is built.
                                        for (int index = 0; index < tempsize; index++) {
                                            JSONObject one = (JSONObject) temp.get(index);
                                            feeds.put(one);
                                        }
                                        mNeibAdapter.notifyDataSetChanged();
                                    } else {
                                        T.showShort("当前没有更多动态");
                                        // Clearing hasMore makes later pull-ups take the
                                        // no-request branch until a refresh reads a new flag.
                                        hasMore = 0;
                                        NeibListFragment.this.dismiss();
                                    }
                                } catch (Exception e) {
                                    // Any failure while parsing or appending, including a missing
                                    // data object, ends in setFailed() instead of dismiss().
                                    e.printStackTrace();
                                    NeibListFragment.this.setFailed();
                                }
                            }

                            @Override
                            public void onMyError(VolleyError error) {
                                // Transport errors call T.showShort with a fixed message and then
                                // setFailed(); hasMore and the cursor stay as they were, so a
                                // later pull-up retries the same page.
                                T.showShort("服务器开小差");
                                NeibListFragment.this.setFailed();
                            }
                        });
                    } else {
                        hasMore = 0;
                        dismiss();
                    }
                } else {
                    // Posting to the UI thread makes the no-network message work whatever thread
                    // calls loadmore.
                    cxt.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
            }
        };
        // Both pull directions are on and auto refresh is off. Opening the tab therefore relies on
        // the explicit init() call below, not on the view starting a refresh.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        // The shared static time is restored so the header shows when any tab last refreshed.
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // A new GetData is built for each gesture. The view's last refresh time is then
                // copied into the static field for the next fragment instance.
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                // The false flag makes GetData run loadmore instead of refresh.
                new GetData(mRefreshView, false, getdata).execute();
            }
        });

        // Switches XRefreshView's touch interception with scroll position. isSlideToBottom true
        // passes false to disallowInterceptTouchEvent, and any other position passes true.
        // Interception is thus allowed only at the bottom of the list.
        mListView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isSlideToBottom(recyclerView)) {
                    mRefreshView.disallowInterceptTouchEvent(false);
                } else {
                    mRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });
        // Before any network reply, the last cached response for this tab is drawn. The key is the
        // TITLES entry for which, the same key init() writes. NeibCircleActivity.instance must be
        // set here, and an empty stored value skips the block.
        String local_msg = AppConfig.getInstance().getKeyValue(NeibCircleActivity.instance.TITLES[which]);
        if (!StringUtils.isEmpty(local_msg)) {
            try {
                JSONObject json = new JSONObject(local_msg);
                // An OK cached code shows the list and builds an adapter over the cached feeds.
                // Any other code shows the empty-state layout and calls dismiss().
                if (StringUtils.isResponseOK(json.optString("code"))) {
                    view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                    mRefreshView.setVisibility(View.VISIBLE);
                    feeds = json.optJSONObject("data").optJSONArray("feeds");
                    mNeibAdapter = new neibAdapter(cxt, feeds);
                    mListView.setAdapter(mNeibAdapter);
                } else {
                    view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                    mRefreshView.setVisibility(View.GONE);
                    ((TextView) view.findViewById(R.id.tv_empty_title)).setText("目前没有动态");
                    dismiss();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // init() runs after the cache has been drawn, so its reply replaces the cached adapter
        // when it arrives. dismiss() is called right away and does not wait for that reply.
        init();
        dismiss();

        // 开启滚动
        openSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_open")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Unlike the scroll rule, this event always allows interception, whatever
                        // the list position.
                        mRefreshView.disallowInterceptTouchEvent(false);
                    }
                });
        // 正常隐藏状态
        closeSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_close")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Restores the position-based rule also used in onScrolled, by checking
                        // isSlideToBottom on the current list.
                        if (isSlideToBottom(mListView)) {
                            mRefreshView.disallowInterceptTouchEvent(false);
                        } else {
                            mRefreshView.disallowInterceptTouchEvent(true);
                        }
                    }
                });
        // 禁用滚动
        disableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_neib_set_resresh_disable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Forces interception off. The null check covers an event arriving while
                        // the refresh view has not been assigned.
                        if (mRefreshView != null) {
                            mRefreshView.disallowInterceptTouchEvent(true);
                        }
                    }
                });

    }

    /**
     * Re-reads the tab definitions. It saves new names and types in AppConfig and tells listeners
     * only when either string has changed. The no-network branch shows its message on the UI
     * thread.
     */
    private void initTagAndTab() {
        if (AppController.getInstance().isNetworkConnected()) {

            VolleyManager.RequestGet(StringUtils.urlMigrate("v2/feeds/tabs.do?"), "tab_tag", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    // An empty body is ignored, so stored tabs stay unchanged.
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                // These locals shadow the tag field, so the types string used in
                                // this fragment's own feed requests is not changed here.
                                String tab = "";
                                String tag = "";
                                // Names are joined with commas and types with slashes, each
                                // followed by its delimiter. For example, items {name A, types 1}
                                // and {name B, types 2,3} give tab "A,B," and tag "1/2,3/".
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject one = (JSONObject) jsonArray.opt(i);
                                    tab += one.optString("name") + ",";
                                    tag += one.optString("types") + "/";
                                }
                                // Both stored strings are compared, so the refresh event is posted
                                // only when something changed. Repeated refreshes with the same
                                // list post nothing.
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
                    // A failed tab request shows a fixed message and leaves the stored tabs
                    // untouched.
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

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
    }

    /**
     * Loads the first page for this tab and rebuilds the list from scratch. Every outcome ends in
     * dismiss() or setFailed(): success with items, success with none, non-OK code, parse failure
     * and transport error.
     */
    public void init() {
        if (AppController.getInstance().isNetworkConnected()) {
            try {
                // The Volley tag includes the tab index, so each tab's first-page request is
                // tagged separately.
                String tag_str_obj = "neib_" + which;
                // isRequesting is set before queueing and cleared as the first step of the success
                // callback.
                isRequesting = true;
                // Example: tag "1,2" with getCount 20 gives feeds/zone?types=1,2&pageSize=20.
                // There is no startFeedId, so the server returns the newest page.
                String url = "feeds/zone?types=" + tag
                        + "&pageSize=" + getCount;
                VolleyManager.RequestGet(StringUtils.urlMigrate(url), tag_str_obj, new VolleyInterface(cxt) {

                    @Override
                    public void onMySuccess(String response) {
                        try {
                            isRequesting = false;
                            JSONObject json = new JSONObject(response);
                            if (StringUtils.isResponseOK(json.optString("code"))) {
                                JSONObject data = json.optJSONObject("data");
                                // hasMore from the first page decides whether the first pull-up
                                // sends a request.
                                hasMore = data.optInt("hasMore");
                                // The whole raw reply is cached under the tab key, so the next
                                // onActivityCreated can draw it before the network answers.
                                AppConfig.getInstance().setKeyValue(NeibCircleActivity.instance.TITLES[which], response);
                                feeds = data.optJSONArray("feeds");
                                // A missing or empty feeds array shows the empty-state layout
                                // instead of the list.
                                if (feeds == null || feeds.length() == 0) {
                                    view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                    mRefreshView.setVisibility(View.GONE);
                                    ((TextView) view.findViewById(R.id.tv_empty_title)).setText("目前没有动态");
                                    NeibListFragment.this.dismiss();

                                } else {
                                    // Only tab 0 stores the id of its first item through
                                    // saveMax_id.
                                    if (which == 0) {
                                        int id = ((JSONObject) feeds.opt(0)).optInt("id");
                                        saveMax_id(id);
                                    }
                                    view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    // Example: 20 items whose last id is 500 set startFeedId to
                                    // 500 for the first pull-up.
                                    int nowSize = feeds.length();
                                    JSONObject opt = (JSONObject) feeds.opt(nowSize - 1);
                                    startFeedId = opt.optInt("id");
                                    // feeds now points to a new array, so a new adapter is needed;
                                    // the old adapter would still hold the previous array.
                                    mNeibAdapter = new neibAdapter(cxt, feeds);
                                    mListView.setAdapter(mNeibAdapter);
                                    NeibListFragment.this.dismiss();
                                }
                            } else {
                                // A non-OK code gets the same empty-state handling as an empty
                                // list.
                                view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                mRefreshView.setVisibility(View.GONE);
                                ((TextView) view.findViewById(R.id.tv_empty_title)).setText("目前没有动态");
                                NeibListFragment.this.dismiss();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            NeibListFragment.this.setFailed();
                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort("服务器开小差");
                        NeibListFragment.this.setFailed();
                    }
                });
                // getMyHomeTabMark is called as soon as the request is queued, not when it
                // returns. The null check lets this fragment run without that activity instance.
                if (NeibCircleActivity.instance != null) {
                    NeibCircleActivity.instance.getMyHomeTabMark();
                }
            } catch (Exception e) {
                e.printStackTrace();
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

    /**
     * One dialog is shared by every row, and each tap replaces its yes-listener. Saving a nick
     * therefore continues the action of the row tapped last.
     */
    private NickSettingDialog nickDialog;

    /**
     * Paints the like icon and count colour from the item's hasGood flag, then wires the like
     * area. With no saved nick, a tap first asks for one and goes on through postDetail. Otherwise
     * release2 toggles the like at once.
     */
    private void setZanClick(final ImageView iv_zan, final TextView tv_zan,
                             View view, final JSONObject object) {
        final int id = object.optInt("id");
        // hasGood equal to 1 is the only liked state. Any other value, or a missing key, is
        // painted as not liked.
        if (object.optInt("hasGood") == 1) {
            iv_zan.setImageResource(R.drawable.iv_zan_green);
            tv_zan.setTextColor(getResources().getColor(R.color.blue_bd));
        } else {
            iv_zan.setImageResource(R.drawable.iv_zan);
            tv_zan.setTextColor(getResources().getColor(R.color.gray_7));
        }
        view.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String nick = AppConfig.getInstance().getKeyValue("nick");
                // Only an empty stored nick triggers the dialog. The dialog is created lazily on
                // first need and then reused.
                if ("".equals(nick)) {
                    if (nickDialog == null) {
                        nickDialog = new NickSettingDialog(cxt);
                    }
                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {

                        @Override
                        public void onYesClick(String nick) {
                            postDetail(nick, object, id, iv_zan, tv_zan);
                        }
                    });
                    nickDialog.show();
                } else {
                    release2(object, id, iv_zan, tv_zan);
                }
            }
        });
    }

    @SuppressWarnings("rawtypes")
    private void postDetail(final String nick, final JSONObject object, final int id, final ImageView iv_zan, final TextView tv_zan) {
        if (AppController.getInstance().isNetworkConnected()) {
            if (nick.equals("")) {
                T.showShort("内容不能为空");
                return;
            } else {
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
                params.put("nick", nick);
                VolleyManager.RequestPost(StringUtils.url("feed_my_brief"), "modfiy", params, new VolleyInterface(
                        cxt, true) {

                    @Override
                    public void onMySuccess(String response) {
                        // The exact body {"status":0} is the only reply treated as a refusal. Any
                        // other body counts as success: the dialog is closed, the nick is stored,
                        // NeibMsgActivity is updated if present, and the like proceeds.
                        if (response.equals("{\"status\":0}")) {
                            T.showShort(getString(R.string.txt_nick_tip));
                        } else {
                            T.showShort("昵称设置成功");
                            if (nickDialog != null) {
                                nickDialog.dismiss();
                            }
                            AppConfig.getInstance().setNick(nick);
                            if (NeibMsgActivity.instance != null) {
                                NeibMsgActivity.instance.setName(nick);
                            }
                            release2(object, id, iv_zan, tv_zan);

                        }
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                        T.showShort("服务器开小差");
                        // A failed save leaves the dialog open and only logs the error text
                        // through L.d.
                        L.d("err=" + error.getMessage());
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

    /**
     * Toggles the like from the item's current hasGood. A value of 1 sends a cancel GET; any other
     * value posts insertRedPoint and then a like POST. The item JSON and the two views change only
     * after a success body other than [].
     */
    private void release2(final JSONObject object, final int id, final ImageView iv_zan, final TextView tv_zan) {
        if (AppController.getInstance().isNetworkConnected()) {
            if (object.optInt("hasGood") == 1) {
                // The cancel request takes its uid from AppController.uid, while the like POST
                // below sends this fragment's uid argument.
                VolleyManager.RequestGet(StringUtils.url("feed_cancel_like?fid=" + id + "&uid=" + AppController.uid),
                        "zan_cancle", new VolleyInterface(cxt) {

                            @Override
                            public void onMySuccess(String response) {
                                // A body of exactly [] leaves both the JSON and the views
                                // unchanged.
                                if (response.equals("[]")) {
                                } else {
                                    try {
                                        // Example: goodCount 3 becomes 2. Writing the new values
                                        // into the item JSON means a later rebind of this row
                                        // shows the same state.
                                        int num_like = object.optInt("goodCount") - 1;
                                        object.put("hasGood", 0);
                                        object.put("goodCount", num_like);
                                        iv_zan.setImageResource(R.drawable.iv_zan);
                                        tv_zan.setTextColor(getResources().getColor(R.color.gray_7));
                                        // A count that drops to 0 shows the fixed label instead of
                                        // the number 0.
                                        if (num_like == 0) {
                                            tv_zan.setText("赞");
                                        } else {
                                            tv_zan.setText(num_like + "");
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
                // insertRedPoint is sent before the like POST and is not waited on, so its result
                // does not affect the like.
                insertRedPoint(id);
                Map<String, String> params = new ArrayMap<String, String>();
                params.put("id", id + "");
                params.put("uid", uid + "");
                // type 1 is sent with the like POST, in contrast to type 0 in insertRedPoint.
                params.put("type", 1 + "");
                params.put("nick", NorroTraUtil.getNick());
                VolleyManager.RequestPost(StringUtils.url("feed_answer"), "zan", params, new VolleyInterface(
                        cxt) {

                    @Override
                    public void onMySuccess(String response) {
                        if (response.equals("[]")) {

                        } else {
                            try {
                                // Example: goodCount 0 becomes 1. The number is always shown here,
                                // unlike the cancel path, which falls back to the label at 0.
                                int num_like = object.optInt("goodCount") + 1;
                                object.put("hasGood", 1);
                                object.put("goodCount", num_like);
                                iv_zan.setImageResource(R.drawable.iv_zan_green);
                                tv_zan.setTextColor(getResources().getColor(R.color.blue_bd));
                                tv_zan.setText(num_like + "");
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

    /**
     * Posts the liked feed id with type 0 to notice/likeComment.do. On success nothing in this
     * fragment changes; only a transport error reaches the user, through T.showShort.
     */
    private void insertRedPoint(int id) {
        String url = "notice/likeComment.do";
        Map<String, String> map = new HashMap<>();
        map.put("id", id + "");
        map.put("type", "0");
        VolleyManager.RequestPost(StringUtils.urlMigrate(url), "likeComment", map, new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject result = new JSONObject(response);
                    if (StringUtils.isResponseOK(result.optString("code"))) {
                        result.optInt("data");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort("服务器开小差");
            }
        });
    }

    private void saveMax_id(int id) {
        // The id is stored through AppConfig.setCircleCount, under that setter's own key.
        AppConfig.getInstance().setCircleCount(id);
    }

    /**
     * Holder for the item_neib_task layout. onCreateViewHolder uses it for every view type without
     * its own case, so TASK, NOTE, VOTE and APPR rows all cast to it.
     */
    final class NorroTraHolder extends RecyclerView.ViewHolder {
        public LinearLayout list;
        public TextView tv_name;
        public TextView tv_address;
        public LinearLayout li_goto;
        public LinearLayout li_zan;
        public TextView tv_zan;
        public TextView tv_type;
        public TextView tv_comment;
        public LinearLayout li_comment;
        public TextView tv_content;
        public TextView tv_title;
        public TextView tv_time;
        public HqImageView iv_head;
        public ImageView iv_img;
        public ImageView iv_zan;

        private LinearLayout ll_click_neib;

        /**
         * Each view is looked up once when the holder is created, so binding only sets values and
         * listeners.
         */
        public NorroTraHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            li_goto = (LinearLayout) itemView.findViewById(R.id.li_goto);
            li_zan = (LinearLayout) itemView.findViewById(R.id.li_zan);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            li_comment = (LinearLayout) itemView.findViewById(R.id.li_comment);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            iv_head = (HqImageView) itemView.findViewById(R.id.iv_head);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    /**
     * Holder for the item_neib layout, created only for NORMAL rows. The image strip is driven
     * through li_img and img1 to img4.
     */
    final class NeibHolder extends RecyclerView.ViewHolder {
        public ImageView iv_img;
        public TextView tv_name;
        public TextView tv_address;
        public LinearLayout li_img;
        public LinearLayout li_img1;
        public LinearLayout li_img2;
        public LinearLayout li_zan;
        public LinearLayout li_comment;
        public TextView tv_content;
        public TextView tv_time;
        public TextView tv_zan;
        public TextView tv_comment;
        public HqImageView iv_head;
        public ImageView iv_zan;
        public ImageView iv_top;
        public ImageView img1;
        public ImageView img2;
        public ImageView img3;
        public ImageView img4;
        public ImageView img5;
        public ImageView img6;
        public ImageView img7;
        public ImageView img8;

        private LinearLayout ll_click_neib;

        public NeibHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            li_img = (LinearLayout) itemView.findViewById(R.id.li_img);
            li_img1 = (LinearLayout) itemView.findViewById(R.id.li_img1);
            li_img2 = (LinearLayout) itemView.findViewById(R.id.li_img2);
            li_zan = (LinearLayout) itemView.findViewById(R.id.li_zan);
            li_comment = (LinearLayout) itemView.findViewById(R.id.li_comment);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            iv_head = (HqImageView) itemView.findViewById(R.id.iv_head);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            iv_top = (ImageView) itemView.findViewById(R.id.iv_top);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            img5 = (ImageView) itemView.findViewById(R.id.img5);
            img6 = (ImageView) itemView.findViewById(R.id.img6);
            img7 = (ImageView) itemView.findViewById(R.id.img7);
            img8 = (ImageView) itemView.findViewById(R.id.img8);
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    /**
     * Holder for the item_neib_task_more layout, used only for TASK_MORE rows.
     */
    final class TaskMoreHolder extends RecyclerView.ViewHolder {
        public TextView tv_title;
        public TextView tv_content;
        public TextView tv_type;
        public LinearLayout li_goto;
        public ImageView iv_img;
        private LinearLayout ll_click_neib;

        public TaskMoreHolder(View itemView) {
            super(itemView);
            tv_title = (TextView) itemView.findViewById(R.id.tv_title);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            li_goto = (LinearLayout) itemView.findViewById(R.id.li_goto);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            // The three text views start empty, so a holder shows no text until it is bound.
            tv_title.setText("");
            tv_content.setText("");
            tv_type.setText("");
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    /**
     * Holder for the item_neib_act layout, used only for ACT rows: a name, an image and the
     * clickable row area.
     */
    final class ActHolder extends RecyclerView.ViewHolder {

        public TextView tv_name;
        public ImageView iv_img;
        private LinearLayout ll_click_neib;

        public ActHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    /**
     * Adapter over one JSONArray that it shares with the fragment. getItemCount reads the current
     * length each time, so items appended to the same array appear after notifyDataSetChanged.
     */
    private class neibAdapter extends RecyclerView.Adapter {
        private JSONArray data = null;
        private LayoutInflater mInflater;

        public neibAdapter(Context context, JSONArray product) {
            this.mInflater = LayoutInflater.from(context);
            this.data = product;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // A null array counts as zero rows.
            return data == null ? 0 : data.length();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mViewHolder;
            switch (viewType) {
                case ACT:
                    View view4 = mInflater.inflate(R.layout.item_neib_act, parent,
                            false);
                    mViewHolder = new ActHolder(view4);
                    break;
                case TASK_MORE:
                    View view3 = mInflater.inflate(R.layout.item_neib_task_more, parent, false);
                    mViewHolder = new TaskMoreHolder(view3);
                    break;
                case NORMAL:
                    View view2 = mInflater.inflate(R.layout.item_neib, parent, false);
                    mViewHolder = new NeibHolder(view2);
                    break;
                default:
                    View v = mInflater.inflate(R.layout.item_neib_task, parent, false);
                    mViewHolder = new NorroTraHolder(v);
                    break;
            }
            return mViewHolder;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

            final int type = getItemViewType(position);
            switch (type) {
                case ACT:
                    try {
                        final ActHolder holder_act = (ActHolder) holder;
                        // Each case reads its item with opt, which gives null for a missing index;
                        // a cast or field access on null then ends in that case's catch.
                        final JSONObject json = (JSONObject) data.opt(position);
                        String content = json.optString("title");

                        holder_act.tv_name.setText(content);
                        JSONObject act = json.optJSONObject("officialAtivity");
                        // The image is set only when officialAtivity exists. An empty image
                        // address falls back to the local placeholder drawable.
                        if (act != null) {
                            String img = act.optString("image");
                            if (!StringUtils.isEmpty(img)) {
                                GlideUtils.loadImage(img, R.drawable.iv_reading_index, holder_act.iv_img);
                            } else {
                                holder_act.iv_img.setImageResource(R.drawable.iv_reading_index);
                            }
                        }

                        holder_act.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // The tapped item is read again from the fragment's feeds, not
                                    // from json. Server type 10 opens NeibActActivity with the
                                    // official activity's id, title and url; any other type opens
                                    // NeibDetailActivity with the item id, uid and isIndex 1.
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                    .optString("title"));
                                            // Example: an official url ending in ?a=1 with uid 9
                                            // becomes ?a=1&uid=9&apptype=android. The added suffix
                                            // always starts with &.
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            // getInt, unlike the optInt calls elsewhere, throws
                                            // when id is missing. The catch below then calls
                                            // setFailed() and no screen opens.
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        // The slide-in animation is applied right after
                                        // startActivity; the same pair is used for every detail
                                        // screen in this class.
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NOTE:
                    try {
                        final NorroTraHolder holder_task = (NorroTraHolder) holder;
                        // NOTE rows read the poster from household and the address info from
                        // houseInfo. The feed id is passed to getAddress in the house id slot,
                        // with identity 0.
                        final JSONObject json = (JSONObject) data.opt(position);

                        final JSONObject household = json.optJSONObject("household");
                        JSONObject houseInfo = json.optJSONObject("houseInfo");
                        String time = json.optString("createAt");
                        String title = json.optString("summary");
                        int house_id = json.optInt("id");
                        // Like and reply counts are written through NorroTraUtil.setZanAndComment
                        // before the like handler is attached.
                        NorroTraUtil.setZanAndComment(holder_task.tv_zan,
                                holder_task.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        String head_img = household.optString("avatar");
                        holder_task.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_task.iv_head, 0
                                , household.optInt("id"), household.optString("nick")
                                , holder_task.tv_name, new HouseInfoVo(houseInfo)));

                        // NOTE rows never show the type label.
                        holder_task.tv_type.setVisibility(View.GONE);
                        String content = json.optString("title");
                        holder_task.tv_content.setText(content);
                        // The summary fills the title line and is hidden when empty. The item
                        // title goes into the content line.
                        if (StringUtils.isEmpty(title)) {
                            holder_task.tv_title.setVisibility(View.GONE);
                        } else {
                            holder_task.tv_title.setVisibility(View.VISIBLE);
                            holder_task.tv_title.setText(title);
                        }
                        // An empty createAt shows no time; otherwise StringUtils.getPlanTimeDetail
                        // formats it.
                        if (!StringUtils.isEmpty(time)) {
                            holder_task.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        } else {
                            holder_task.tv_time.setText("");
                        }
                        // 点赞
                        setZanClick(holder_task.iv_zan
                                , holder_task.tv_zan, holder_task.li_zan, json);
                        // 评论
                        holder_task.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                // A comment tap needs a saved nick. With none, the shared dialog
                                // saves one through the adapter's postDetail and then opens the
                                // detail through release. With a nick, release opens the detail
                                // directly with the toast extra.
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                        holder_task.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    // Same routing as the ACT row: server type 10 opens the
                                    // activity screen and anything else opens NeibDetailActivity
                                    // for the item at this position in feeds.
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                        JSONObject notification = json.optJSONObject("announcement");
                        // Only rows that carry an announcement object bind the announcement image
                        // and the li_goto handler.
                        if (notification != null) {
                            String photo = notification.optString("photo");
                            // An announcement photo is loaded with the reading placeholder; with
                            // no photo the notice drawable is shown.
                            if (!StringUtils.isEmpty(photo)) {
                                GlideUtils.loadImage(photo,
                                        R.drawable.iv_reading_index, holder_task.iv_img);
                            } else {
                                holder_task.iv_img.setImageResource(R.drawable.iv_notice_cir);
                            }
                            final int id = notification.optInt("id");
                            final String url = notification.optString("url");
                            holder_task.li_goto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i;
                                    // An empty announcement url opens NoteDetailActivity by id.
                                    // Otherwise a web page opens with zone, user, house and token
                                    // values appended, and the note is marked read through
                                    // NoteUtil just before. Only the web branch marks it read.
                                    if (StringUtils.isEmpty(url)) {
                                        i = new Intent(cxt, NoteDetailActivity.class);
                                        i.putExtra("id", id);
                                    } else {
                                        i = new Intent(cxt, MainWebViewActivity.class);
                                        // Example: url page?id=5 with zone_id 3 becomes
                                        // page?id=5&zoneId=3&zoneName=…&userId=…&houseInfoId=…&token=….
                                        // Each value is read from AppConfig when the tap happens,
                                        // not when the row is bound.
                                        String jumpUrl = url
                                                + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id")
                                                + "&zoneName=" + AppConfig.getInstance().getZoneName()
                                                + "&userId=" + AppConfig.getInstance().getUid()
                                                + "&houseInfoId=" + AppConfig.getInstance().getKeyInt("house_id")
                                                + "&token=" + AppConfig.getInstance().getToken();
                                        i.putExtra("url", jumpUrl);
                                        i.putExtra("title", "公告详情");
                                        NoteUtil.setNoteReaded(cxt, id, uid);
                                    }
                                    // This handler starts the screen through the fragment's
                                    // startActivity; the animation still uses cxt.
                                    startActivity(i);
                                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TASK:
                    try {
                        final NorroTraHolder holder_task = (NorroTraHolder) holder;
                        // TASK rows take identity from household and the house number from the
                        // feed's house_code, then hand both to getAddress with the avatar and name
                        // views.
                        final JSONObject json = (JSONObject) data.opt(position);

                        final JSONObject household = json.optJSONObject("household");
                        JSONObject houseInfo = json.optJSONObject("houseInfo");
                        final String content = json.optString("title");
                        String head_img = household.optString("avatar");
                        String name = household.optString("nick");
                        String time = json.optString("createAt");
                        int house_id = json.optInt("house_code");
                        int identity = household.optInt("identity");
                        holder_task.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_task.iv_head, identity
                                , household.optInt("id"), name
                                , holder_task.tv_name, new HouseInfoVo(houseInfo)));
                        if (!StringUtils.isEmpty(time)) {
                            holder_task.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        } else {
                            holder_task.tv_time.setText("");
                        }
                        // 评论
                        holder_task.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                        holder_task.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                        // 点赞
                        setZanClick(holder_task.iv_zan
                                , holder_task.tv_zan, holder_task.li_zan, json);
                        // 设置点赞和评论个数
                        NorroTraUtil.setZanAndComment(holder_task.tv_zan,
                                holder_task.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        // Everything that needs the repair object is inside this inner try.
                        // Without repair, one is null and the first optInt throws. The catch then
                        // shows only the escaped title, clears content and type, loads the task
                        // placeholder and marks li_goto not clickable.
                        try {
                            JSONObject one = json.optJSONObject("repair");
                            final int id = one.optInt("id");
                            // The title is built as HTML: the repair words in the blue_name
                            // colour, then the item title in black_3. getColor's int is written in
                            // decimal into each color attribute. htmlEncode keeps markup
                            // characters in the title from being read as tags; words is inserted
                            // unescaped.
                            String newcontent = "<font color='"
                                    + cxt.getResources().getColor(R.color.blue_name) + "'>"
                                    + (StringUtils.isNotEmpty(one.optString("words")) ? one.optString("words") : "")
                                    + "</font><font color='"
                                    + cxt.getResources().getColor(R.color.black_3) + "'>"
                                    + TextUtils.htmlEncode(content) + "</font>";
                            holder_task.tv_title.setText(Html.fromHtml(newcontent));
                            holder_task.tv_content.setText(one.optString("result"));
                            holder_task.tv_type.setText(one.optString("progress"));
                            // Tapping li_goto opens UnifiedDetailActivity for the repair id with
                            // type REPAIR, through Utils.gotoAct rather than a direct
                            // startActivity.
                            holder_task.li_goto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                                    json.optJSONObject("household");
                                    i.putExtra("type", "REPAIR");
                                    i.putExtra("id", id);
                                    i.putExtra("title", "报修详情");
                                    Utils.gotoAct(cxt, i);
                                }
                            });
                            JSONArray img = one.optJSONArray("images");
                            // The first repair image is shown when it is non-empty. An empty first
                            // entry or no images at all shows the task placeholder drawable.
                            if (img != null && img.length() > 0) {
                                String img1 = img.optString(0);
                                if (!StringUtils.isEmpty(img1)) {
                                    holder_task.iv_img.setVisibility(View.VISIBLE);
                                    GlideUtils.loadImage(img1, R.drawable.iv_reading_index, holder_task.iv_img);
                                } else {
                                    GlideUtils.loadImage(R.drawable.iv_task_cir, R.drawable.iv_reading_index, holder_task.iv_img);
                                }
                            } else {
                                GlideUtils.loadImage(R.drawable.iv_task_cir, R.drawable.iv_reading_index, holder_task.iv_img);
                            }
                        } catch (Exception ex) {
                            // 没有报修数据时只显示标题
                            L.e(ex.toString());
                            // This fallback colours only the escaped title, since there are no
                            // repair words to show.
                            holder_task.tv_title.setText(Html.fromHtml("</font><font color='"
                                    + cxt.getResources().getColor(R.color.black_3) + "'>"
                                    + TextUtils.htmlEncode(content) + "</font>"));
                            holder_task.tv_content.setText("");
                            holder_task.tv_type.setText("");
                            GlideUtils.loadImage(R.drawable.iv_task_cir, R.drawable.iv_reading_index, holder_task.iv_img);
                            holder_task.li_goto.setClickable(false);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case TASK_MORE:
                    try {
                        final TaskMoreHolder holder_task = (TaskMoreHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);

                        // TASK_MORE rows list the people in more and show the task's nick in the
                        // type line.
                        final String content = json.optString("title");
                        StringBuilder title = new StringBuilder("");
                        JSONArray more = json.optJSONArray("more");
                        int[] uids = new int[3];
                        // Indexes 0 to 2 are read, so more must hold at least three objects; with
                        // fewer, one is null and the outer catch stops binding. Example: nicks A,
                        // B, C give "A，B，C" with full-width commas, and uids keeps their ids in
                        // the same order.
                        for (int i = 0; i < 3; i++) {
                            JSONObject one = (JSONObject) more.opt(i);
                            String t_name = one.optString("nick");
                            if (i == 0) {
                                title.append(t_name);
                            } else {
                                title.append("，").append(t_name);
                            }
                            uids[i] = one.optInt("uid");
                        }
                        // LinkMovementMethod is needed for the clickable spans built by
                        // Utils.addClickablePart to react to taps.
                        holder_task.tv_title.setMovementMethod(LinkMovementMethod.getInstance());
                        holder_task.tv_title.setText(Utils.addClickablePart(cxt, title.toString(), 2, uids));
                        holder_task.tv_content.setText(content);
                        JSONObject one = json.optJSONObject("task");
                        // The task object must exist; without it the nick read throws, and the
                        // click handlers and image below are not bound.
                        holder_task.tv_type.setText(one.optString("nick"));

                        holder_task.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                        // Opens the repair detail using the feed's refer_id, not the task object's
                        // id.
                        final View.OnClickListener taskclick = new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                json.optJSONObject("household");
                                final Intent intent = new Intent(cxt, UnifiedDetailActivity.class);
                                intent.putExtra("type", "REPAIR");
                                intent.putExtra("id", json.optInt("refer_id"));
                                intent.putExtra("title", "报修详情");
                                Utils.gotoAct(cxt, intent);
                            }
                        };
                        holder_task.li_goto.setOnClickListener(taskclick);
                        String img1 = one.optString("photo1");
                        if (!StringUtils.isEmpty(img1)) {
                            holder_task.iv_img.setVisibility(View.VISIBLE);
                            // Addresses containing http are passed through StringUtils.urlNewImg
                            // first; others are loaded as given. An empty photo1 shows the task
                            // placeholder.
                            if (img1.contains("http")) {
                                img1 = StringUtils.urlNewImg(img1);
                                GlideUtils.loadImage(img1, R.drawable.iv_reading_index, holder_task.iv_img);
                            } else {
                                GlideUtils.loadImage(img1, R.drawable.iv_reading_index, holder_task.iv_img);
                            }
                        } else {
                            GlideUtils.loadImage(R.drawable.iv_task_cir, R.drawable.iv_reading_index, holder_task.iv_img);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case NORMAL:
                    try {
                        // NORMAL covers every server type that getItemViewType does not map
                        // elsewhere, so post-style items land here.
                        final NeibHolder holder_neib = (NeibHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);
                        String content = json.optString("title");
                        final JSONObject household = json.optJSONObject("household");
                        final JSONObject houseInfo = json.optJSONObject("houseInfo");

                        // An empty title hides the content line instead of leaving a blank gap.
                        if (StringUtils.isEmpty(content)) {
                            holder_neib.tv_content.setVisibility(View.GONE);
                        } else {
                            holder_neib.tv_content.setVisibility(View.VISIBLE);
                            holder_neib.tv_content.setText(content);
                        }
                        String head_img = household.optString("avatar");
                        int identity = household.optInt("identity");
                        // A non-empty avatar is passed through StringUtils.urlNewImg and handed to
                        // HqImageView with the poster's identity. An empty avatar uses a fixed
                        // drawable reference string instead.
                        if (!StringUtils.isEmpty(head_img)) {
                            String avtar = StringUtils.urlNewImg(head_img);
                            holder_neib.iv_head.setImageResource(avtar, identity);
                        } else {
                            holder_neib.iv_head.setImageResource("drawable://2130837834", identity);
                        }

                        String name = household.optString("nick");
                        String time = json.optString("createAt");
                        // NORMAL rows take the house id from household.houseId, whereas TASK and
                        // APPR use the feed's house_code.
                        int house_id = household.optInt("houseId");
                        holder_neib.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_neib.iv_head, identity
                                , household.optInt("id"), name
                                , holder_neib.tv_name, new HouseInfoVo(houseInfo)));
                        if (!StringUtils.isEmpty(time)) {
                            holder_neib.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        } else {
                            holder_neib.tv_time.setText("");
                        }
                        // 监听点赞
                        setZanClick(holder_neib.iv_zan
                                , holder_neib.tv_zan, holder_neib.li_zan, json);
                        // 评论
                        holder_neib.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                        holder_neib.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                        // 设置点赞和评论数
                        int jsontype = json.optInt("type");
                        NorroTraUtil.setZanAndComment(holder_neib.tv_zan
                                , holder_neib.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        JSONObject one;
                        JSONArray img;
                        int imgs_length;
                        String img1;
                        String img2;
                        String img3;
                        String img4;
                        switch (jsontype) {
                            case 1:
                                one = json.optJSONObject("appraisal");
                                if (one != null) {
                                    NorroTraUtil.setApprText(cxt, one, json.optString("title"), holder_neib.tv_content);
                                    img1 = one.optString("img1");
                                    img2 = one.optString("img2");
                                    img3 = one.optString("img3");
                                    img4 = one.optString("img4");
                                    // img1 alone decides whether the strip shows. img2 to img4
                                    // each become VISIBLE or INVISIBLE on their own, and INVISIBLE
                                    // keeps the slot's space so the row keeps its layout.
                                    if (!StringUtils.isEmpty(img1)) {
                                        holder_neib.li_img.setVisibility(View.VISIBLE);
                                        img1 = StringUtils.urlNewImg(img1);
                                        holder_neib.img1.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImage(img1, R.drawable.iv_reading_index, holder_neib.img1);
                                        if (!StringUtils.isEmpty(img2)) {
                                            img2 = StringUtils.urlNewImg(img2);
                                            holder_neib.img2.setVisibility(View.VISIBLE);
                                            holder_neib.img3.setVisibility(View.INVISIBLE);
                                            GlideUtils.loadImage(img2, R.drawable.iv_reading_index, holder_neib.img2);
                                        } else {
                                            holder_neib.img2.setVisibility(View.INVISIBLE);
                                        }
                                        if (!StringUtils.isEmpty(img3)) {
                                            img3 = StringUtils.urlNewImg(img3);
                                            holder_neib.img3.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img3, R.drawable.iv_reading_index, holder_neib.img3);
                                        } else {
                                            holder_neib.img3.setVisibility(View.INVISIBLE);
                                        }
                                        if (!StringUtils.isEmpty(img4)) {
                                            img4 = StringUtils.urlNewImg(img4);
                                            holder_neib.img4.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img4, R.drawable.iv_reading_index, holder_neib.img4);
                                        } else {
                                            holder_neib.img4.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        holder_neib.li_img.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 2:
                                one = json.optJSONObject("appraisal");
                                if (one != null) {
                                    NorroTraUtil.setApprText(cxt, one, content, holder_neib.tv_content);

                                    img1 = one.optString("img1");
                                    img2 = one.optString("img2");
                                    img3 = one.optString("img3");
                                    img4 = one.optString("img4");
                                    // Same four-slot rule as case 1: the strip appears only when
                                    // img1 is non-empty.
                                    if (!StringUtils.isEmpty(img1)) {
                                        holder_neib.li_img.setVisibility(View.VISIBLE);
                                        img1 = StringUtils.urlNewImg(img1);
                                        holder_neib.img1.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImage(img1, R.drawable.iv_reading_index, holder_neib.img1);
                                        if (!StringUtils.isEmpty(img2)) {
                                            img2 = StringUtils.urlNewImg(img2);
                                            holder_neib.img2.setVisibility(View.VISIBLE);
                                            holder_neib.img3.setVisibility(View.INVISIBLE);
                                            GlideUtils.loadImage(img2, R.drawable.iv_reading_index, holder_neib.img2);
                                        } else {
                                            holder_neib.img2.setVisibility(View.INVISIBLE);
                                        }
                                        if (!StringUtils.isEmpty(img3)) {
                                            img3 = StringUtils.urlNewImg(img3);
                                            holder_neib.img3.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img3, R.drawable.iv_reading_index, holder_neib.img3);
                                        } else {
                                            holder_neib.img3.setVisibility(View.INVISIBLE);
                                        }
                                        if (!StringUtils.isEmpty(img4)) {
                                            img4 = StringUtils.urlNewImg(img4);
                                            holder_neib.img4.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img4, R.drawable.iv_reading_index, holder_neib.img4);
                                        } else {
                                            holder_neib.img4.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        holder_neib.li_img.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 3:
                                one = json.optJSONObject("repair");
                                if (one != null) {
                                    img = one.optJSONArray("images");
                                    for (int i = 0; i < img.length(); i++) {
                                        holder_neib.img1.setVisibility(View.VISIBLE);
                                    }
                                }
                                break;
                            default:
                                one = json.optJSONObject("post");

                                if (one != null) {
                                    img = one.optJSONArray("images");
                                    // A missing images array counts as zero, which hides the whole
                                    // strip.
                                    imgs_length = img != null ? img.length() : 0;
                                    if (img != null && imgs_length > 0) {
                                        // Counts 1 to 3 show that many slots and mark the rest
                                        // INVISIBLE. A count of 4 or more shows all four with the
                                        // first four addresses, so a fifth image is never drawn.
                                        // Example: 2 images fill img1 and img2, while img3 and
                                        // img4 stay blank but keep their space.
                                        switch (imgs_length) {
                                            case 1:
                                                holder_neib.li_img.setVisibility(View.VISIBLE);
                                                holder_neib.img1.setVisibility(View.VISIBLE);
                                                holder_neib.img2.setVisibility(View.INVISIBLE);
                                                holder_neib.img3.setVisibility(View.INVISIBLE);
                                                holder_neib.img4.setVisibility(View.INVISIBLE);
                                                GlideUtils.loadImage(img.optString(0), R.drawable.iv_reading_index, holder_neib.img1);
                                                break;
                                            case 2:
                                                holder_neib.li_img.setVisibility(View.VISIBLE);
                                                holder_neib.img1.setVisibility(View.VISIBLE);
                                                holder_neib.img2.setVisibility(View.VISIBLE);
                                                holder_neib.img3.setVisibility(View.INVISIBLE);
                                                holder_neib.img4.setVisibility(View.INVISIBLE);
                                                GlideUtils.loadImage(img.optString(0), R.drawable.iv_reading_index, holder_neib.img1);
                                                GlideUtils.loadImage(img.optString(1), R.drawable.iv_reading_index, holder_neib.img2);
                                                break;
                                            case 3:
                                                holder_neib.li_img.setVisibility(View.VISIBLE);
                                                holder_neib.img1.setVisibility(View.VISIBLE);
                                                holder_neib.img2.setVisibility(View.VISIBLE);
                                                holder_neib.img3.setVisibility(View.VISIBLE);
                                                holder_neib.img4.setVisibility(View.INVISIBLE);
                                                GlideUtils.loadImage(img.optString(0), R.drawable.iv_reading_index, holder_neib.img1);
                                                GlideUtils.loadImage(img.optString(1), R.drawable.iv_reading_index, holder_neib.img2);
                                                GlideUtils.loadImage(img.optString(2), R.drawable.iv_reading_index, holder_neib.img3);
                                                break;
                                            case 4:
                                                holder_neib.li_img.setVisibility(View.VISIBLE);
                                                holder_neib.img1.setVisibility(View.VISIBLE);
                                                holder_neib.img2.setVisibility(View.VISIBLE);
                                                holder_neib.img3.setVisibility(View.VISIBLE);
                                                holder_neib.img4.setVisibility(View.VISIBLE);
                                                GlideUtils.loadImage(img.optString(0), R.drawable.iv_reading_index, holder_neib.img1);
                                                GlideUtils.loadImage(img.optString(1), R.drawable.iv_reading_index, holder_neib.img2);
                                                GlideUtils.loadImage(img.optString(2), R.drawable.iv_reading_index, holder_neib.img3);
                                                GlideUtils.loadImage(img.optString(3), R.drawable.iv_reading_index, holder_neib.img4);
                                                break;
                                            default:
                                                holder_neib.li_img.setVisibility(View.VISIBLE);
                                                holder_neib.img1.setVisibility(View.VISIBLE);
                                                holder_neib.img2.setVisibility(View.VISIBLE);
                                                holder_neib.img3.setVisibility(View.VISIBLE);
                                                holder_neib.img4.setVisibility(View.VISIBLE);
                                                GlideUtils.loadImage(img.optString(0), R.drawable.iv_reading_index, holder_neib.img1);
                                                GlideUtils.loadImage(img.optString(1), R.drawable.iv_reading_index, holder_neib.img2);
                                                GlideUtils.loadImage(img.optString(2), R.drawable.iv_reading_index, holder_neib.img3);
                                                GlideUtils.loadImage(img.optString(3), R.drawable.iv_reading_index, holder_neib.img4);
                                                break;
                                        }
                                    } else {
                                        holder_neib.li_img.setVisibility(View.GONE);
                                    }
                                }

                                break;
                        }
                        // 给评论图标加上监听事件
                        holder_neib.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case VOTE:
                    try {
                        final NorroTraHolder holder_vote = (NorroTraHolder) holder;
                        // Vote rows show the participant total in the type line. The user id, nick
                        // and house_info come from the feed itself, while household still supplies
                        // the avatar.
                        final JSONObject json = (JSONObject) data.opt(position);

                        JSONObject household = json.optJSONObject("household");
                        holder_vote.tv_type.setVisibility(View.VISIBLE);
                        holder_vote.tv_type.setText("参与人数：" + json.optInt("total"));
                        String time = json.optString("createAt");
                        String content = json.optString("title");
                        String title = json.optString("summary");
                        holder_vote.tv_content.setText(content);
                        int house_id = json.optInt("house_code");

                        NorroTraUtil.setZanAndComment(holder_vote.tv_zan
                                , holder_vote.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));

                        String head_img = household.optString("avatar");
                        holder_vote.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_vote.iv_head, 0
                                , json.optInt("uid"), json.optString("nick")
                                , holder_vote.tv_name, new HouseInfoVo(json.optJSONObject("house_info"))));
                        // The vote icon is set every time, since vote rows have no image of their
                        // own.
                        holder_vote.iv_img.setImageResource(R.drawable.iv_vote_cir);
                        if (StringUtils.isEmpty(title)) {
                            holder_vote.tv_title.setVisibility(View.GONE);
                        } else {
                            holder_vote.tv_title.setVisibility(View.VISIBLE);
                            holder_vote.tv_title.setText(title);
                        }
                        if (!StringUtils.isEmpty(time)) {
                            holder_vote.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        } else {
                            holder_vote.tv_time.setText("");
                        }
                        holder_vote.li_goto.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View view) {
                                // li_goto opens VoteActivity with only the fragment's uid; no vote
                                // or feed id is passed.
                                Intent i = new Intent(cxt, VoteActivity.class);
                                i.putExtra("uid", uid);
                                startActivity(i);
                                cxt.overridePendingTransition(R.anim.in_from_right,
                                        R.anim.out_to_left);
                            }
                        });
                        // 点赞
                        setZanClick(holder_vote.iv_zan
                                , holder_vote.tv_zan, holder_vote.li_zan, json);
                        // 评论
                        holder_vote.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                        holder_vote.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                case APPR:
                    try {
                        final NorroTraHolder holder_task = (NorroTraHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);

                        // APPR rows handle server types 1 and 2 with the task layout, taking
                        // identity and avatar from household and the house number from house_code.
                        final JSONObject household = json.optJSONObject("household");
                        JSONObject houseInfo = json.optJSONObject("houseInfo");
                        String content = json.optString("title");
                        String head_img = household.optString("avatar");
                        String name = household.optString("nick");
                        String time = json.optString("createAt");
                        int house_id = json.optInt("house_code");
                        int identity = household.optInt("identity");
                        holder_task.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_task.iv_head, identity
                                , household.optInt("id"), name
                                , holder_task.tv_name, new HouseInfoVo(houseInfo)));
                        if (!StringUtils.isEmpty(time)) {
                            holder_task.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        } else {
                            holder_task.tv_time.setText("");
                        }
                        // 评论
                        holder_task.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                String nick = AppConfig.getInstance().getKeyValue("nick");
                                if ("".equals(nick)) {
                                    if (nickDialog == null) {
                                        nickDialog = new NickSettingDialog(cxt);
                                    }
                                    nickDialog.setYesOnclickListener("保存", new NickSettingDialog.onYesOnclickListener() {
                                        @Override
                                        public void onYesClick(String nick) {
                                            postDetail(nick, json);
                                        }
                                    });
                                    nickDialog.show();
                                } else {
                                    release(json);
                                }
                            }
                        });
                        holder_task.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (feeds == null || feeds.length() == 0) {
                                        return;
                                    }
                                    temp_index = position;
                                    temp_object = (JSONObject) feeds.get(temp_index);
                                    Intent intent;
                                    switch (temp_object.optInt("type")) {
                                        case 10: // 跳转到活动详情
                                            JSONObject office = temp_object.optJSONObject("officialAtivity");
                                            intent = new Intent(cxt, NeibActActivity.class);
                                            intent.putExtra("id", office.optInt("id"));
                                            intent.putExtra("title", office
                                                            .optString("title"));
                                            intent.putExtra("url", office
                                                    .optString("url") + "&uid=" + uid + "&apptype=android");
                                            break;
                                        default:
                                            intent = new Intent(cxt, NeibDetailActivity.class);
                                            intent.putExtra("id", temp_object.getInt("id"));
                                            intent.putExtra("uid", uid);
                                            intent.putExtra("isIndex", 1);
                                            break;
                                    }
                                    if (intent != null) {
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                    setFailed();
                                }
                            }
                        });
                        // 点赞
                        setZanClick(holder_task.iv_zan
                                , holder_task.tv_zan, holder_task.li_zan, json);
                        // 设置点赞和评论个数
                        NorroTraUtil.setZanAndComment(holder_task.tv_zan,
                                holder_task.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        // The appraisal block builds the coloured title, result and progress
                        // lines, the detail handler and the image. When appraisal is missing, none
                        // of these are set on this row.
                        final JSONObject appraisal = json.optJSONObject("appraisal");
                        if (appraisal != null) {
                            final int id = appraisal.optInt("id");
                            String newcontent = "<font color='"
                                    + cxt.getResources().getColor(R.color.blue_name) + "'>"
                                    + appraisal.optString("words") + "</font>"
                                    + "<font color='"
                                    + cxt.getResources().getColor(R.color.black_3) + "'>"
                                    + TextUtils.htmlEncode(content) + "</font>";
                            holder_task.tv_title.setText(Html.fromHtml(newcontent));
                            holder_task.tv_content.setText(appraisal.optString("result"));
                            holder_task.tv_type.setText(appraisal.optString("progress"));
                            // appr_type 1 means PRAISE with its title; any other value means
                            // COMPLAIN. The same value picks which placeholder icon is drawn.
                            final int appr_type = appraisal.optInt("type");

                            final View.OnClickListener taskclick = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    final Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                                    i.putExtra("id", id);
                                    i.putExtra("type", appr_type == 1 ? "PRAISE"
                                            : "COMPLAIN");
                                    i.putExtra("title", appr_type == 1 ? "表扬详情"
                                            : "投诉详情");
                                    cxt.startActivity(i);
                                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);

                                }
                            };
                            holder_task.li_goto.setOnClickListener(taskclick);
                            JSONArray img = appraisal.optJSONArray("images");
                            // The first appraisal image is used when present. An empty first entry
                            // loads the placeholder with the reading placeholder. With no images,
                            // the two-argument loadImage is used with no placeholder.
                            if (img != null && img.length() > 0) {
                                String img1 = img.optString(0);
                                if (!StringUtils.isEmpty(img1)) {
                                    holder_task.iv_img.setVisibility(View.VISIBLE);
                                    GlideUtils.loadImage(img1,
                                            R.drawable.iv_reading_index, holder_task.iv_img);
                                } else {
                                    if (appr_type == 1) {
                                        GlideUtils.loadImage(R.drawable.iv_biaoyang_cir,
                                                R.drawable.iv_reading_index, holder_task.iv_img);
                                    } else {
                                        GlideUtils.loadImage(R.drawable.iv_tousu_cir,
                                                R.drawable.iv_reading_index, holder_task.iv_img);
                                    }
                                }
                            } else {
                                if (appr_type == 1) {
                                    GlideUtils.loadImage(R.drawable.iv_biaoyang_cir, holder_task.iv_img);
                                } else {
                                    GlideUtils.loadImage(R.drawable.iv_tousu_cir, holder_task.iv_img);
                                }
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    break;
                default:
                    break;
            }
        }

        @Override
        public int getItemViewType(int position) {
            int type = 1;
            try {
                JSONObject one = (JSONObject) data.opt(position);
                switch (one.optInt("type")) {
                    case 3:
                        type = (one.optInt("u") == 1) ? TASK_MORE : TASK;
                        break;
                    case 4:
                        type = NOTE;
                        break;
                    case 5:
                        type = VOTE;
                        break;
                    case 10:
                        type = ACT;
                        break;
                    case 1:
                    case 2:
                        type = APPR;
                        break;
                    default:
                        type = NORMAL;
                        break;
                }
            } catch (Exception e) {
                L.d(e.toString());
            }
            return type;
        }

        /**
         * Opens NeibDetailActivity for the item with toast true and isIndex 1, and records the
         * item in temp_object. Every comment tap ends here, either directly or after a nick is
         * saved.
         */
        private void release(JSONObject json) {
            Intent intent = new Intent(cxt, NeibDetailActivity.class);
            intent.putExtra("id", json.optInt("id"));
            intent.putExtra("uid", uid);
            intent.putExtra("toast", true);
            intent.putExtra("isIndex", 1);
            temp_object = json;
            cxt.startActivity(intent);
            cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
        }

        @SuppressWarnings("rawtypes")
        private void postDetail(final String nick, final JSONObject json) {
            if (AppController.getInstance().isNetworkConnected()) {
                if (nick.equals("")) {
                    T.showShort("内容不能为空");
                    return;
                } else {
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
                    params.put("nick", nick);
                    VolleyManager.RequestPost(StringUtils.url("feed_my_brief"), "modfiy", params, new VolleyInterface(
                            cxt, true) {

                        @Override
                        public void onMySuccess(String response) {
                            // Only the exact body {"status":0} counts as a refusal; any other body
                            // is taken as success.
                            if (response.equals("{\"status\":0}")) {
                                T.showShort(getString(R.string.txt_nick_tip));
                            } else {
                                T.showShort("昵称设置成功");
                                if (nickDialog != null) {
                                    nickDialog.dismiss();
                                }
                                AppConfig.getInstance().setNick(nick);
                                if (NeibMsgActivity.instance != null) {
                                    NeibMsgActivity.instance.setName(nick);
                                }
                                release(json);

                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("服务器开小差");
                            L.d("err=" + error.getMessage());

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
    }

    @Override
    public void onResume() {
        super.onResume();
        // Umeng page timing is keyed by the tab title from the arguments. onPause ends it with the
        // same title, so start and end always pair.
        MobclickAgent.onPageStart(title);
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd(title);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        // Each subscription is checked for null before it is released, covering any that were
        // never created. Releasing them before super stops RxBus events from reaching views that
        // are being destroyed.
        if (praiseSubscription != null) praiseSubscription.unsubscribe();
        if (openSubscription != null) openSubscription.unsubscribe();
        if (closeSubscription != null) closeSubscription.unsubscribe();
        if (disableSubscription != null) disableSubscription.unsubscribe();
        super.onDestroyView();
    }

    /**
     * recyclerview到底部了
     */
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // The list is at the bottom when the visible extent plus the scroll offset reaches the
        // total scroll range. Example: extent 800, offset 1200 and range 2000 give true; offset
        // 1199 gives false. A null view returns false.
        if (recyclerView == null) {
            return false;
        }
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset()
                >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }

}
