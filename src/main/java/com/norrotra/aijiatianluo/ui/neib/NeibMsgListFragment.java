/*
 * Shows one of three lists of a household's feed entries inside NeibMsgActivity, picked by the
 * "type" argument: posts paged by feed cursor (0), commented posts paged by page number (1), or a
 * block fetched by POST (2). onCreate loads the household header into the host and subscribes to
 * RxBus events. onActivityCreated wires the RecyclerView and XRefreshView, and init() loads the
 * first page at once or when setUserVisibleHint later reports the page visible. init() replaces
 * the shared data array and adapter, load-more appends to that array, and row clicks record
 * temp_index and temp_object for setDataChange.
 */
package com.norrotra.aijiatianluo.ui.neib;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.util.ArrayMap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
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
import com.norrotra.aijiatianluo.ui.image.BrowseUtil;
import com.norrotra.aijiatianluo.ui.other.NoteDetailActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.vote.VoteActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.GlideUtils;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.NoteUtil;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogCircle;
import com.norrotra.aijiatianluo.widget.view.HqImageView;
import com.norrotra.aijiatianluo.widget.view.adapter.GetData;
import com.norrotra.aijiatianluo.widget.view.adapter.GetDataInterface;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class NeibMsgListFragment extends BaseListFragment {
    /**
     * Root of the inflated neib_listview layout. init() looks up the empty-state panel, the
     * background and the empty title in it, so init() only works after onCreateView has run.
     */
    private View view;
    /**
     * List kind from the "type" argument: 0, 1 or 2. It picks the endpoint in init() and
     * loadmore(), the request tag, the empty-state text and the analytics page name. Only 0 lets
     * isSelf be true.
     */
    private int which = 0;
    private RecyclerView lv;
    /**
     * Bound to the same JSONArray as data. It is rebuilt on every successful first-page load, so
     * code that calls notifyDataSetChanged on it needs a load to have finished first.
     */
    private neibAdapter adapter;

    /**
     * The rows on screen. The adapter receives this same array in its constructor. Appending with
     * put() in loadmore, or rewriting an index in setDataChange, therefore reaches the adapter
     * after notifyDataSetChanged without rebuilding it.
     */
    private JSONArray data;
    /**
     * Cursor for list 0: the "id" of the last feed received, sent as startFeedId on the next
     * load-more request. Example: if the last row has id 57, the next request carries
     * startFeedId=57, and on success lastId moves to the id of the last new row.
     */
    private int lastId = 0;
    /**
     * Length of the first page. It bounds the loop that collects ids and locates the last element
     * for lastId.
     */
    private int nowSize = 0;
    /**
     * Sent as the "num" form parameter of the list-2 POST in init().
     */
    private final int getCount = 10;

    /**
     * Static, so every instance shares it. onRefresh stores the time the refresh view reports, and
     * onActivityCreated hands it back through restoreLastRefreshTime, so a recreated fragment
     * shows the previous refresh time.
     */
    public static long lastRefreshTime;
    private XRefreshView mRefreshView;

    /**
     * Row the user last opened, with its position in temp_index. Every row click listener writes
     * both before starting the next activity. setDataChange edits this object and writes it back
     * at temp_index; before any click both are unset, and setDataChange ends in its catch.
     */
    private JSONObject temp_object;
    private int temp_index;
    /**
     * Ids of the loaded rows, rebuilt when a first page arrives while which is above 0.
     */
    private ArrayList<Integer> idlist;
    /**
     * Set when a list-0 load-more reply carries a non-OK code.
     */
    private boolean noMore = false;
    /**
     * True when the first load was skipped because this page was not the pager's current item.
     * setUserVisibleHint then runs init() once and clears it.
     */
    private boolean needRefresh = false;
    /**
     * Server flag for list 0. Load-more sends a request only while it equals 1, and each reply
     * overwrites it, so a reply with hasMore 0 stops further requests until a reload.
     */
    private int hasMore = 0;
    /**
     * Same role as hasMore for list 1, read from "hasNextPage". Load-more also forces it to 0 on
     * an empty or non-OK page.
     */
    private int hasNextPage = 0;
    /**
     * Last page number of list 1 held in data. init() resets it to 1, and load-more advances it
     * only when a page arrives.
     */
    private int pageNum = 1;
    /**
     * The "data" object of the household reply in loadUserInfo, holding user, houseInfo and the
     * three counts.
     */
    private JSONObject object;
    /**
     * Household id from the arguments. It is sent as householdId, userId or uid in the requests,
     * compared with AppController.uid for isSelf, and passed on to VoteActivity and NoteUtil.
     */
    private int uid;
    private int startFeedId;
    /**
     * True only for list 0 of the signed-in user's own household. NORMAL and TASK rows show the
     * li_more button, which opens DialogCircle, only when this is set.
     */
    private boolean isSelf;
    private String zone_name;
    /**
     * Held so onDestroy can unsubscribe all four RxBus streams registered in bindEvent.
     */
    private Subscription praiseSubscription, openSubscription, closeSubscription, disableSubscription;

    /**
     * Event name posted by setZanClick after a like is cancelled. bindEvent subscribes to it and
     * reloads the list. It is public, so code outside this class can use the same name.
     */
    public static final String RXBUS_CLICK_PRAISE_RESULT_EVENT = "rxbus_click_praise_result_event";

    /**
     * Factory for the pager: packs type and uid into the arguments that onCreate reads back. A
     * fragment created without arguments falls back to type 0 and uid 0 there.
     */
    static NeibMsgListFragment newInstance(int type, int uid) {
        NeibMsgListFragment f = new NeibMsgListFragment();
        Bundle args = new Bundle();
        args.putInt("type", type);
        args.putInt("uid", uid);
        f.setArguments(args);
        return f;
    }

    /**
     * Reads the arguments and takes the activity as cxt, then starts the household header request
     * and subscribes to events. Both start before onCreateView, so view, lv and mRefreshView are
     * still null at this point.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        which = getArguments() != null ? getArguments().getInt("type") : 0;
        uid = getArguments() != null ? getArguments().getInt("uid") : 0;
        cxt = getActivity();
        loadUserInfo();
        bindEvent();
    }

    /**
     * Subscribes to four RxBus event names on the UI thread. The praise event reloads the whole
     * list through init(). The three selfpage events switch whether mRefreshView intercepts
     * touches.
     */
    private void bindEvent() {
        // throttleFirst passes the first event and drops the rest for one second. Example: events
        // at 0 ms, 400 ms and 1200 ms cause two reloads, at 0 and 1200 ms, so several cancelled
        // likes in quick succession send only one list request.
        praiseSubscription = RxBus.getDefault().registOnUiThread(RXBUS_CLICK_PRAISE_RESULT_EVENT).throttleFirst(1000, TimeUnit.MILLISECONDS).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                init();
            }
        });
        openSubscription = RxBus.getDefault().registOnUiThread("rx_bus_selfpage_set_resresh_enable_open").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.d("xuanfu", "RX_BUS_SET_REFRESH_ENABLE_OPEN");
                // Open: the refresh view may intercept touches whatever the scroll position.
                mRefreshView.disallowInterceptTouchEvent(false);
            }
        });
        closeSubscription = RxBus.getDefault().registOnUiThread("rx_bus_selfpage_set_resresh_enable_close").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.d("xuanfu", "RX_BUS_SET_REFRESH_ENABLE_CLOSE");
                // Close: interception is allowed only when the list already sits at the bottom.
                // This matches the rule in the scroll listener, so a close event does not block
                // pull-up loading at the end of the list.
                if (isSlideToBottom(lv)) {
                    mRefreshView.disallowInterceptTouchEvent(false);
                } else {
                    mRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });
        disableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_selfpage_set_resresh_disable").observeOn(AndroidSchedulers.mainThread()).subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                Log.d("xuanfu", "RX_BUS_SET_REFRESH_DISABLE");
                // Guarded because this event can arrive before onActivityCreated has looked up
                // mRefreshView.
                if (mRefreshView != null) {
                    mRefreshView.disallowInterceptTouchEvent(true);
                }
            }
        });
    }

    /**
     * Fetches the household header with a GET on feeds/household for uid. On an OK code it sends
     * avatar, nick and a formatted address to the host's setMsg, and feedCount, commentedFeedCount
     * and activityCount to setNum. A non-OK code changes nothing and shows no message. The casts
     * require the host to be NeibMsgActivity.
     */
    private void loadUserInfo() {
        if (AppController.getInstance().isNetworkConnected()) {
            String path = "feeds/household?householdId=" + uid;
            VolleyManager.RequestGet(StringUtils.urlMigrate(path), "userInfo", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            object = jsonObject.optJSONObject("data");
                            JSONObject user = object.optJSONObject("user");
                            String avtar = user.optString("avatar");
                            // The houseInfo object is wrapped in HouseInfoVo, and its address goes
                            // through NorroTraUtil.getAddress before display.
                            String address = NorroTraUtil.getAddress(new HouseInfoVo(object.optJSONObject("houseInfo")).getAddress());
                            ((NeibMsgActivity) cxt).setMsg(avtar, user.optString("nick"), address);
                            ((NeibMsgActivity) cxt).setNum(object.optInt("feedCount"), object.optInt("commentedFeedCount"), object.optInt("activityCount"));
                        }
                    } catch (JSONException e) {
                        // A malformed body only prints the stack trace, and the header keeps
                        // whatever it showed before.
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // The offline toast is posted through runOnUiThread.
            cxt.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only inflates here; lv and mRefreshView are looked up later in onActivityCreated.
        view = inflater.inflate(R.layout.neib_listview, container, false);
        return view;
    }

    /**
     * Loads the first page of the list chosen by which and replaces data and the adapter. Each
     * branch first checks the network and shows a toast when offline. On success it either fills
     * the list or shows the empty panel; an error response or a parse failure calls setFailed. The
     * request tag joins "neib_msg_" and which, giving "neib_msg_0" to "neib_msg_2".
     */
    public void init() {
        String tag_str_obj = "neib_msg_";
        tag_str_obj = tag_str_obj + which;
        // Set before the request and cleared at the top of each success handler.
        isRequesting = true;
        switch (which) {
            case 0:
                if (AppController.getInstance().isNetworkConnected()) {
                    // List 0: up to 20 of the household's own feeds, with no cursor, so a reload
                    // always starts again from the first page the server returns.
                    VolleyManager.RequestGetNoUserId(StringUtils.urlMigrate("feeds/my?pageSize=" + 20 + "&userId=" + uid), tag_str_obj, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                isRequesting = false;
                                JSONObject json = new JSONObject(response);
                                if (StringUtils.isResponseOK(json.optString("code"))) {
                                    JSONObject data = json.optJSONObject("data");
                                    // The list is shown before the array is checked, and the empty
                                    // branch below hides it again. Either outcome leaves exactly
                                    // one of the list and the empty panel visible.
                                    view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.gray_e);
                                    // Assigns the field, not the local data object declared above,
                                    // so the adapter and load-more work on this array.
                                    NeibMsgListFragment.this.data = data.optJSONArray("feeds");
                                    // hasMore from this reply decides whether the first pull-up
                                    // sends a request at all.
                                    hasMore = data.optInt("hasMore");
                                    if (NeibMsgListFragment.this.data == null || NeibMsgListFragment.this.data.length() == 0) {
                                        view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                        mRefreshView.setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.tv_empty_title)).setText("暂时没有发布的帖子");
                                        dismiss();
                                    } else {
                                        // nowSize is taken here so the last element can be read
                                        // for lastId.
                                        nowSize = NeibMsgListFragment.this.data.length();
                                        if (which > 0) {
                                            idlist = new ArrayList<Integer>();
                                            for (int i = 0; i < nowSize; i++) {
                                                JSONObject one = (JSONObject) NeibMsgListFragment.this.data.opt(i);
                                                idlist.add(one.optInt("id"));
                                            }
                                        } else {
                                            // get() throws for a missing index. Here nowSize is at
                                            // least 1, because the empty case took the other
                                            // branch.
                                            lastId = ((JSONObject) NeibMsgListFragment.this.data.get(nowSize - 1)).optInt("id");
                                        }
                                        // A fresh adapter on the new array. The old adapter and
                                        // its array are dropped, which is how a reload discards
                                        // pages added by load-more.
                                        adapter = new neibAdapter(cxt, NeibMsgListFragment.this.data);
                                        lv.setAdapter(adapter);
                                        dismiss();
                                    }
                                } else {
                                    // A non-OK code shows the same empty panel as an empty page
                                    // and passes the server's msg to T.showShort.
                                    view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                    mRefreshView.setVisibility(View.GONE);
                                    ((TextView) view.findViewById(R.id.tv_empty_title)).setText("暂时没有发布的帖子");
                                    T.showShort(json.optString("msg"));
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                    cxt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
                break;
            case 1:
                if (AppController.getInstance().isNetworkConnected()) {
                    // List 1: page 1 of the commented feeds, 20 per page. The rows sit under
                    // data.data, and paging uses hasNextPage together with pageNum.
                    VolleyManager.RequestGetNoUserId(StringUtils.urlMigrate("feeds/my/commented?pageSize=" + 20 + "&pageNum=1&userId=" + uid), tag_str_obj, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                isRequesting = false;
                                JSONObject json = new JSONObject(response);
                                if (StringUtils.isResponseOK(json.optString("code"))) {
                                    JSONObject data = json.optJSONObject("data");
                                    view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.gray_e);
                                    NeibMsgListFragment.this.data = data.optJSONArray("data");
                                    // hasNextPage from page 1 decides whether load-more asks for
                                    // page 2.
                                    hasNextPage = data.optInt("hasNextPage");
                                    // a reload starts the pages again, so the next load-more asks for page 2
                                    pageNum = 1;
                                    if (NeibMsgListFragment.this.data == null || NeibMsgListFragment.this.data.length() == 0) {
                                        view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                        mRefreshView.setVisibility(View.GONE);
                                        ((TextView) view.findViewById(R.id.tv_empty_title)).setText("暂时没有参与评论的帖子");
                                        dismiss();
                                    } else {
                                        // No cursor is kept for list 1; its paging state lives
                                        // only in pageNum and hasNextPage.
                                        adapter = new neibAdapter(cxt, NeibMsgListFragment.this.data);
                                        lv.setAdapter(adapter);
                                        dismiss();

                                    }
                                } else {
                                    view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                    mRefreshView.setVisibility(View.GONE);
                                    ((TextView) view.findViewById(R.id.tv_empty_title)).setText("暂时没有参与评论的帖子");
                                    T.showShort(json.optString("msg"));
                                    dismiss();
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                    cxt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
                break;
            // List 2 uses a form POST to feed_my_info_block instead of the GET endpoints. type is
            // sent as which + 1, which is 3 for this list, together with uid, AppController.zid as
            // zone_id, and getCount as num.
            case 2:
                if (AppController.getInstance().isNetworkConnected()) {
                    isRequesting = true;
                    String path = "feed_my_info_block";
                    Map<String, String> params = new ArrayMap<String, String>();
                    params.put("uid", String.valueOf(uid));
                    params.put("zone_id", String.valueOf(AppController.zid));
                    params.put("num", String.valueOf(getCount));
                    params.put("type", String.valueOf(which + 1));
                    VolleyManager.RequestPost(StringUtils.url(path), tag_str_obj, params, new VolleyInterface(cxt) {
                        @Override
                        public void onMySuccess(String response) {
                            try {
                                isRequesting = false;
                                // A body of exactly "[]" means nothing to show. It is checked
                                // before parsing because new JSONObject("[]") would throw and land
                                // in setFailed instead of the empty panel.
                                if (response.equals("[]")) {
                                    view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                    mRefreshView.setVisibility(View.GONE);
                                    ((TextView) view.findViewById(R.id.tv_empty_title)).setText("暂时没有发布的帖子");
                                    dismiss();
                                } else {
                                    view.findViewById(R.id.li_empty).setVisibility(View.GONE);
                                    mRefreshView.setVisibility(View.VISIBLE);
                                    view.findViewById(R.id.background).setBackgroundResource(R.drawable.gray_e);
                                    JSONObject json = new JSONObject(response);
                                    // Rows come from the "feed" array of the top-level object. No
                                    // local variable named data shadows the field in this branch,
                                    // so this writes the field directly.
                                    data = json.optJSONArray("feed");
                                    if (data == null || data.length() == 0) {
                                        view.findViewById(R.id.li_empty).setVisibility(View.VISIBLE);
                                        view.findViewById(R.id.background).setBackgroundResource(R.drawable.white);
                                        mRefreshView.setVisibility(View.GONE);
                                        TextView tv_empty = ((TextView) view.findViewById(R.id.tv_empty_title));
                                        // The empty text is chosen from which, giving a message
                                        // for each list kind.
                                        switch (which) {
                                            case 0:
                                                tv_empty.setText("暂时没有发布的帖子");
                                                break;
                                            case 1:
                                                tv_empty.setText("暂时没有回复的帖子");
                                                break;
                                            case 2:
                                                tv_empty.setText("暂时没有参与的活动");
                                                break;
                                        }
                                        dismiss();
                                    } else {
                                        nowSize = data.length();

                                        // With which above 0, the row ids go into a new idlist
                                        // instead of setting lastId. Example: rows with ids 8, 5
                                        // and 3 give idlist [8, 5, 3].
                                        if (which > 0) {
                                            idlist = new ArrayList<Integer>();
                                            for (int i = 0; i < nowSize; i++) {
                                                JSONObject one = (JSONObject) data.opt(i);
                                                idlist.add(one.optInt("id"));
                                            }
                                        } else {
                                            lastId = ((JSONObject) data.get(nowSize - 1)).optInt("id");
                                        }
                                        // As in the other lists, the new adapter takes the same
                                        // array that data refers to.
                                        adapter = new neibAdapter(cxt, data);
                                        lv.setAdapter(adapter);
                                        dismiss();

                                    }
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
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
                    cxt.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            T.showShort("网络不给力");
                        }
                    });
                }
                break;
        }
    }

    /**
     * Runs after onCreateView, so view exists. Builds the list, decides whether to load now, and
     * connects pull-to-refresh and pull-up loading to init() and loadmore() through a
     * GetDataInterface.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // cxt is taken again here; onCreate already set it from the same call.
        cxt = getActivity();

        // Computed before any adapter exists, because the bind code reads it for every row.
        isSelf = (which == 0 && uid == AppController.uid);
        // Read once and passed to NorroTraUtil.getAddress for every row.
        zone_name = AppConfig.getInstance().getKeyValue("zone_name");

        lv = (RecyclerView) view.findViewById(R.id.list);
        // A vertical LinearLayoutManager. isSlideToBottom relies on the vertical scroll measures
        // the RecyclerView reports.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(cxt);
        lv.setLayoutManager(linearLayoutManager);

        mRefreshView = (XRefreshView) view.findViewById(R.id.x_refresh_view);
        // Only the page the host pager currently shows loads at once; the others wait for
        // setUserVisibleHint. The cast requires NeibMsgActivity with a pager field. Example: with
        // the pager on item 1, only the fragment whose which is 1 calls init() here.
        if (which == ((NeibMsgActivity) getActivity()).pager.getCurrentItem()) {
            init();
        } else {
            needRefresh = true;
        }

        // Callbacks that GetData runs. refresh reloads from the first page, and loadmore fetches
        // the next page of the current list kind.
        final GetDataInterface getdata = new GetDataInterface() {

            @Override
            public void refresh() {
                init();
            }

            @Override
            public void loadmore() {
                // Load-more has a branch for list 0, paged by cursor, and one for list 1, paged by
                // page number.
                switch (which) {
                    case 0:
                        if (AppController.getInstance().isNetworkConnected()) {
                            // When hasMore is not 1, no request is sent and nothing else happens
                            // in this branch.
                            if (hasMore == 1) {
                                // Cursor request: startFeedId is the last id held, with 20 per
                                // page, tagged "feed".
                                VolleyManager.RequestGetNoUserId(StringUtils.urlMigrate("feeds/my?pageSize=" + 20 + "&startFeedId=" + lastId + "&userId=" + uid), "feed", new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (StringUtils.isResponseOK(json.optString("code"))) {
                                                JSONObject page = json.optJSONObject("data");
                                                JSONArray temp = page.optJSONArray("feeds");
                                                // Updated before the empty check, so an empty reply
                                                // with hasMore 0 also stops later requests.
                                                hasMore = page.optInt("hasMore");
                                                if (temp == null || temp.length() == 0) {
                                                    T.showShort("没有更多动态");
                                                    dismiss();

                                                } else {
                                                    int tempsize = temp.length();
                                                    if (which > 0) {
                                                        for (int i = 0; i < tempsize; i++) {
                                                            JSONObject one = (JSONObject) data.opt(i);
                                                            idlist.add(one.optInt("id"));
                                                        }
                                                    } else {
                                                        // Advances the cursor to the last new row, so the
                                                        // next load continues after it.
                                                        lastId = ((JSONObject) temp.get(tempsize - 1)).optInt("id");
                                                    }

                                                    // New rows are appended one by one to the shared
                                                    // array after the cursor moves, and the adapter is
                                                    // then told the whole set changed.
                                                    for (int i = 0; i < tempsize; i++) {
                                                        JSONObject one = (JSONObject) temp.get(i);
                                                        data.put(one);
                                                    }
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                T.showShort("没有更多动态");
                                                noMore = true;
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
                            }
                        } else {
                            cxt.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort("网络不给力");
                                }
                            });
                        }
                        break;
                    case 1:
                        if (AppController.getInstance().isNetworkConnected()) {
                            // Requests are sent only while the last page reported hasNextPage 1.
                            if (hasNextPage == 1) {
                                // The URL asks for the page after pageNum, which advances only once
                                // that page arrives. Example: after the first page from init(),
                                // this sends pageNum=2.
                                final int nextPage = pageNum + 1;
                                VolleyManager.RequestGetNoUserId(StringUtils.urlMigrate("feeds/my/commented?userId=" + uid + "&pageSize=" + 20 + "&pageNum=" + nextPage), "feed", new VolleyInterface(cxt) {
                                    @Override
                                    public void onMySuccess(String response) {
                                        try {
                                            JSONObject json = new JSONObject(response);
                                            if (StringUtils.isResponseOK(json.optString("code"))) {
                                                JSONObject page = json.optJSONObject("data");
                                                JSONArray temp = page.optJSONArray("data");
                                                // Rows are appended before the empty check; for an
                                                // empty array the loop adds nothing.
                                                for (int i = 0; i < temp.length(); i++) {
                                                    JSONObject one = (JSONObject) temp.get(i);
                                                    data.put(one);
                                                }
                                                // pageNum moves only on an OK reply. Example: with
                                                // pageNum 2, a request for page 3 that fails leaves
                                                // pageNum at 2, so the next pull asks for page 3
                                                // again.
                                                pageNum = nextPage;
                                                // The new flag replaces the old one; the empty check
                                                // below can still force it to 0.
                                                hasNextPage = page.optInt("hasNextPage");
                                                // An empty page ends paging. hasNextPage 0 blocks
                                                // requests until init() reads a new flag from page
                                                // 1.
                                                if (temp == null || temp.length() == 0) {
                                                    T.showShort("没有更多动态");
                                                    hasNextPage = 0;
                                                    dismiss();
                                                } else {
                                                    adapter.notifyDataSetChanged();
                                                }
                                            } else {
                                                // A non-OK code ends paging the same way as an empty
                                                // page.
                                                T.showShort("没有更多动态");
                                                dismiss();
                                                hasNextPage = 0;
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
                            }
                        } else {
                            cxt.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    T.showShort("网络不给力");
                                }
                            });
                        }
                        break;
                }
            }

        };

        // Both pull directions are on. Auto refresh is off, so the first load comes from init()
        // above or from setUserVisibleHint, not from the refresh view.
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(true);
        // Shows the time saved in the static lastRefreshTime.
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        // GetData gets true for a pull-down refresh and false for a pull-up load. The refresh time
        // is saved right after execute() is called.
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                new GetData(mRefreshView, true, getdata).execute();
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onLoadMore(boolean isSilence) {
                new GetData(mRefreshView, false, getdata).execute();
            }
        });
        // At the bottom the refresh view may intercept touches, so a pull-up can start loading;
        // elsewhere interception is turned off. The three selfpage RxBus handlers set the same
        // flag.
        lv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (isSlideToBottom(recyclerView)) {
                    Log.d("xuanfu", "enable");
                    mRefreshView.disallowInterceptTouchEvent(false);
                } else {
                    Log.d("xuanfu", "disable");
                    mRefreshView.disallowInterceptTouchEvent(true);
                }
            }

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {

            }
        });

        // dismiss() runs once setup is done, also when init() was deferred.
        dismiss();
    }

    /**
     * Lazy first load: when this page becomes visible and its load was deferred, init() runs and
     * the flag is cleared. Later visits do not reload; further reloads come from pulling down or
     * from the praise event.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && needRefresh) {
            init();
            needRefresh = false;
        }
    }

    /**
     * Paints the like button from the row's hasGood and binds the like or unlike request to view.
     * The click reads hasGood from the row object at click time, so it follows changes made by
     * earlier clicks. A reply other than "[]" updates the same JSONObject that data holds, so a
     * later rebind shows the new state. Example: hasGood 1 and goodCount 3 sends feed_cancel_like,
     * then stores hasGood 0 and goodCount 2.
     */
    private void setZanClick(final ImageView iv_zan, final TextView tv_zan, View view, final JSONObject object) {
        final int id = object.optInt("id");
        if (object.optInt("hasGood") == 1) {
            iv_zan.setImageResource(R.drawable.iv_zan_green);
            tv_zan.setTextColor(getResources().getColor(R.color.blue_bd));
        } else {
            iv_zan.setImageResource(R.drawable.iv_zan);
            tv_zan.setTextColor(getResources().getColor(R.color.gray_7));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppController.getInstance().isNetworkConnected()) {
                    // Already liked, so the cancel request is sent, tagged "zan_cancle".
                    if (object.optInt("hasGood") == 1) {
                        VolleyManager.RequestGet(StringUtils.url("feed_cancel_like?fid=" + id + "&uid=" + AppController.uid), "zan_cancle", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                // A "[]" reply counts as failure and leaves the row and the views
                                // unchanged.
                                if (!response.equals("[]")) {
                                    try {
                                        int num_like = object.optInt("goodCount");
                                        num_like--;
                                        object.put("hasGood", 0);
                                        object.put("goodCount", num_like);
                                        iv_zan.setImageResource(R.drawable.iv_zan);
                                        tv_zan.setTextColor(getResources().getColor(R.color.gray_7));
                                        // When the count falls to 0, the label shows the plain
                                        // text instead of "0".
                                        if (num_like == 0)
                                            tv_zan.setText("赞");
                                        else
                                            tv_zan.setText(num_like + "");
                                        // Posting this event reloads the whole list through the
                                        // praise subscription in bindEvent, at most once per
                                        // second.
                                        RxBus.getDefault().postEvent(RXBUS_CLICK_PRAISE_RESULT_EVENT);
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
                        // Like request: nick is Uri-encoded because it goes into the query string,
                        // and type is 1. Success raises goodCount by one and sets hasGood to 1.
                        // This path posts no event, so the list is not reloaded.
                        VolleyManager.RequestGet(StringUtils.url("feed_answer?id=" + id + "&uid=" + AppController.uid + "&nick=" + Uri.encode(NorroTraUtil.getNick()) + "&type=" + 1), "zan", new VolleyInterface(cxt) {
                            @Override
                            public void onMySuccess(String response) {
                                if (!response.equals("[]")) {
                                    try {
                                        int num_like = object.optInt("goodCount");
                                        num_like++;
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
        });
    }


    /**
     * Removes the row at position from the shared array through Utils.JSONArray_remove and
     * refreshes the adapter. Any error, such as an adapter not yet built, is printed and ignored.
     */
    public void setRemove(int position) {//删除
        try {
            Utils.JSONArray_remove(position, data);
            adapter.notifyDataSetChanged();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 修改数据
     */
    public void setDataChange(int type) {

        // Applies a change to the row recorded by the last row click. Type 0 lowers goodCount by
        // one and clears hasGood, type 1 raises it and sets hasGood to 1, type 2 adds one to
        // replyCount, and other types only refresh. Example: goodCount 5 with type 1 gives
        // goodCount 6 and hasGood 1. The object is written back at temp_index, where it came from.
        // Without an earlier click, temp_object is null and the exception is printed.
        try {
            switch (type) {
                case 0:
                    int good = temp_object.optInt("goodCount");
                    good--;
                    temp_object.put("goodCount", good);
                    temp_object.put("hasGood", 0);
                    data.put(temp_index, temp_object);
                    break;
                case 1:
                    good = temp_object.optInt("goodCount");
                    good++;
                    temp_object.put("goodCount", good);
                    temp_object.put("hasGood", 1);
                    data.put(temp_index, temp_object);
                    break;
                case 2:
                    int num_reply = temp_object.optInt("replyCount");
                    num_reply++;
                    temp_object.put("replyCount", num_reply);
                    data.put(temp_index, temp_object);
                    break;
            }
            adapter.notifyDataSetChanged();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        switch (which) {
            case 0:
                MobclickAgent.onPageStart("我发布的帖子");
                break;
            case 1:
                MobclickAgent.onPageStart("我回复的帖子");
                break;
            case 2:
                MobclickAgent.onPageStart("我参与的活动");
                break;
        }

    }

    @Override
    public void onPause() {
        super.onPause();
        switch (which) {
            case 0:
                MobclickAgent.onPageEnd("我发布的帖子");
                break;
            case 1:
                MobclickAgent.onPageEnd("我回复的帖子");
                break;
            case 2:
                MobclickAgent.onPageEnd("我参与的活动");
                break;
        }
    }

    @Override
    public void onDestroy() {
        if (praiseSubscription != null) praiseSubscription.unsubscribe();
        if (openSubscription != null) openSubscription.unsubscribe();
        if (closeSubscription != null) closeSubscription.unsubscribe();
        if (disableSubscription != null) disableSubscription.unsubscribe();
        super.onDestroy();
    }

    /**
     * Adapter over the fragment's JSONArray. Each object's "type" field picks one of three
     * layouts. The bind code reads differently named fields for each row kind and, as an inner
     * class, reaches fragment state directly: cxt, uid, isSelf, zone_name, temp_index and
     * temp_object.
     */
    private class neibAdapter extends RecyclerView.Adapter {
        private static final int NORMAL = 1;
        private static final int VOTE = 2;
        private static final int NOTE = 3;
        private static final int TASK = 4;
        private static final int ACT = 5;

        /**
         * The same instance as the fragment's data field at construction time, so the fragment's
         * later put calls change it here too.
         */
        private JSONArray data = null;
        private LayoutInflater mInflater;

        public neibAdapter(Context context, JSONArray product) {
            mInflater = LayoutInflater.from(context);
            data = product;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public int getItemCount() {
            // A null array gives an empty list rather than an error.
            return data == null ? 0 : data.length();
        }

        /**
         * Maps the row's "type" to a view type: 1, 2 and 3 give TASK, 4 gives NOTE, 5 gives VOTE,
         * 10 gives ACT, and anything else gives NORMAL. A missing element throws inside the try,
         * so it also ends as NORMAL. Example: type 3 gives TASK.
         */
        @Override
        public int getItemViewType(int position) {
            int itemType = NORMAL;
            try {
                JSONObject json = (JSONObject) data.opt(position);
                int type = json.optInt("type");
                switch (type) {
                    case 1:
                    case 2:
                    case 3:
                        itemType = TASK;
                        break;
                    case 4:
                        itemType = NOTE;
                        break;
                    case 5:
                        itemType = VOTE;
                        break;
                    case 10:
                        itemType = ACT;
                        break;
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return itemType;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            RecyclerView.ViewHolder mViewHolder = null;
            View neibView;
            // VOTE, NOTE and TASK share the item_neib_task layout and NorroTraHolder. An unknown
            // view type also gets that holder.
            switch (viewType) {
                case NORMAL:
                    neibView = mInflater.inflate(R.layout.item_neib, parent, false);
                    mViewHolder = new NeibHolder(neibView);
                    break;
                case ACT:
                    View actView = mInflater.inflate(R.layout.item_neib_act, parent, false);
                    mViewHolder = new ActHolder(actView);
                    break;
                case VOTE:
                case NOTE:
                case TASK:
                default:
                    View taskView = mInflater.inflate(R.layout.item_neib_task, parent, false);
                    mViewHolder = new NorroTraHolder(taskView);
                    break;
            }
            return mViewHolder;
        }

        /**
         * Recomputes the view type from the row, casts the holder to the class onCreateViewHolder
         * made for that type, and binds it. Every case runs inside one try, so a row missing a
         * nested object, such as household, stops binding midway and only prints the trace. Click
         * listeners capture position and the row object from this bind.
         */
        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            int type = getItemViewType(position);
            try {
                switch (type) {
                    // NORMAL row: text, author and counts come from the row and its household
                    // object.
                    case NORMAL: {
                        NeibHolder holder_neib = (NeibHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);
                        final JSONObject household = json.optJSONObject("household");
                        int jsontype = json.optInt("type");
                        String content = json.optString("title");
                        // An empty title hides the text view; the else branch shows it again for
                        // reused rows.
                        if (StringUtils.isEmpty(content)) {
                            holder_neib.tv_content.setVisibility(View.GONE);
                        } else {
                            holder_neib.tv_content.setVisibility(View.VISIBLE);
                            holder_neib.tv_content.setText(content);
                        }
                        String head_img = household.optString("avatar");
                        final int identity = household.optInt("identity");


                        // An avatar path goes through urlNewImg; without one, a fixed drawable URI
                        // is used. identity goes to HqImageView in both cases.
                        if (!StringUtils.isEmpty(head_img)) {
                            String avtar = StringUtils.urlNewImg(head_img);
                            holder_neib.iv_head.setImageResource(avtar, identity);
                        } else {
                            holder_neib.iv_head.setImageResource("drawable://2130837834", identity);
                        }
                        String name = household.optString("nick");
                        String time = json.optString("createAt");
                        final int house_id = household.optInt("houseId");
                        // NorroTraUtil.getAddress gets the zone name, house, avatar, identity,
                        // household id and name together with the head and name views, and returns
                        // the text for tv_address.
                        holder_neib.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, holder_neib.iv_head, identity, household.optInt("id"), name, holder_neib.tv_name, new HouseInfoVo(json.optJSONObject("houseInfo"))));

                        // The like and comment labels come from goodCount and replyCount.
                        NorroTraUtil.setZanAndComment(holder_neib.tv_zan, holder_neib.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        // An empty createAt clears the time label, so a reused row does not keep
                        // an old value.
                        if (!StringUtils.isEmpty(time))
                            holder_neib.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        else
                            holder_neib.tv_time.setText("");

                        // The like button is bound to the row object itself, so setZanClick's
                        // updates land in data.
                        setZanClick(holder_neib.iv_zan, holder_neib.tv_zan, holder_neib.li_zan, json);
                        // Opens the detail page with toast set, recording this row for setDataChange().
                        holder_neib.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(cxt, NeibDetailActivity.class);
                                intent.putExtra("id", json.optInt("id"));
                                intent.putExtra("uid", AppController.uid);
                                intent.putExtra("isIndex", 2);
                                intent.putExtra("toast", true);
                                temp_index = position;
                                temp_object = json;
                                cxt.startActivity(intent);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        // Card click: reads the row again from data at the bound position and
                        // records it for setDataChange. Type 10 opens NeibActActivity with the
                        // detail id, title and url, with uid and apptype appended to the url. Any
                        // other type opens NeibDetailActivity. getInt throws when "id" is missing,
                        // which ends in setFailed.
                        holder_neib.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (data != null && data.length() != 0) {
                                        Intent i;
                                        temp_index = position;
                                        temp_object = (JSONObject) data.get(temp_index);
                                        if (temp_object.optInt("type") == 10) {
                                            i = new Intent(cxt, NeibActActivity.class);
                                            JSONObject detail = temp_object.optJSONObject("detail");
                                            i.putExtra("id", detail.optInt("id"));
                                            i.putExtra("title", detail.optString("title"));
                                            i.putExtra("url", detail.optString("url") + "&uid=" + AppController.uid + "&apptype=android");
                                        } else {
                                            i = new Intent(cxt, NeibDetailActivity.class);
                                            i.putExtra("id", temp_object.getInt("id"));
                                            i.putExtra("uid", AppController.uid);
                                            i.putExtra("isIndex", 2);
                                        }
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    setFailed();
                                }
                            }
                        });
                        // A second switch on the raw row type inside NORMAL: 1 and 2 read
                        // "appraisal", and anything else reads "post".
                        switch (jsontype) {
                            case 1:
                                final JSONObject praise = json.optJSONObject("appraisal");
                                // The menu is shown only for the user's own posts. DialogCircle
                                // gets the feed id and the row position.
                                if (isSelf) {
                                    holder_neib.li_more.setVisibility(View.VISIBLE);
                                    holder_neib.li_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogCircle dialogCopy = new DialogCircle(cxt, json.optInt("id"), position);
                                            dialogCopy.show();
                                        }
                                    });
                                }
                                // Appraisal text goes through setApprText, and each image fills
                                // the next slot, starting at img1.
                                if (praise != null) {
                                    NorroTraUtil.setApprText(cxt, praise, content, holder_neib.tv_content);
                                    JSONArray imgs = praise.optJSONArray("images");
                                    int imgs_length = imgs.length();
                                    if (imgs_length > 0) {
                                        holder_neib.li_img.setVisibility(View.VISIBLE);
                                        String img;
                                        ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
                                        imageViews.add(holder_neib.img1);
                                        imageViews.add(holder_neib.img2);
                                        imageViews.add(holder_neib.img3);
                                        imageViews.add(holder_neib.img4);
                                        for (int i = 0; i < imgs_length; i++) {
                                            img = imgs.optString(i);
                                            ImageView imageView = imageViews.get(i);
                                            imageView.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
                                        }
                                    } else {
                                        holder_neib.li_img.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            case 2:
                                final JSONObject complain = json.optJSONObject("appraisal");
                                if (isSelf) {
                                    holder_neib.li_more.setVisibility(View.VISIBLE);
                                    holder_neib.li_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogCircle dialogCopy = new DialogCircle(cxt, json.optInt("id"), position);
                                            dialogCopy.show();
                                        }
                                    });
                                }
                                if (complain != null) {
                                    NorroTraUtil.setApprText(cxt, complain, content, holder_neib.tv_content);
                                    JSONArray imgs = complain.optJSONArray("images");
                                    int imgs_length = imgs.length();
                                    if (imgs_length > 0) {
                                        holder_neib.li_img.setVisibility(View.VISIBLE);
                                        String img;
                                        ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
                                        imageViews.add(holder_neib.img1);
                                        imageViews.add(holder_neib.img2);
                                        imageViews.add(holder_neib.img3);
                                        imageViews.add(holder_neib.img4);
                                        for (int i = 0; i < imgs_length; i++) {
                                            img = imgs.optString(i);
                                            ImageView imageView = imageViews.get(i);
                                            imageView.setVisibility(View.VISIBLE);
                                            GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
                                        }
                                    } else {
                                        holder_neib.li_img.setVisibility(View.GONE);
                                    }
                                }
                                break;
                            default:
                                // Post rows take their image list from "post"; a row without a
                                // post object throws, and the outer try catches it.
                                final JSONObject post = json.optJSONObject("post");
                                if (isSelf) {
                                    holder_neib.li_more.setVisibility(View.VISIBLE);
                                    holder_neib.li_more.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            DialogCircle dialogCopy = new DialogCircle(cxt, json.optInt("id"), position);
                                            dialogCopy.show();
                                        }
                                    });
                                }
                                JSONArray imgs = post.optJSONArray("images");
                                int imgs_length = imgs.length();
                                if (imgs_length > 0) {
                                    // URLs of the images actually shown, in slot order, for the
                                    // image browser.
                                    final ArrayList<String> img_url = new ArrayList<String>();
                                    holder_neib.li_img.setVisibility(View.VISIBLE);
                                    String img;
                                    ArrayList<ImageView> imageViews = new ArrayList<ImageView>();
                                    imageViews.add(holder_neib.img1);
                                    imageViews.add(holder_neib.img2);
                                    imageViews.add(holder_neib.img3);
                                    imageViews.add(holder_neib.img4);
                                    // The slot's id picks the start index in img_url. Example:
                                    // tapping img3 opens the browser at index 2.
                                    View.OnClickListener imgclick = new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            switch (view.getId()) {
                                                case R.id.img1:
                                                    BrowseUtil.imageBrower(cxt, 0, 1, img_url);
                                                    break;
                                                case R.id.img2:
                                                    BrowseUtil.imageBrower(cxt, 1, 1, img_url);
                                                    break;
                                                case R.id.img3:
                                                    BrowseUtil.imageBrower(cxt, 2, 1, img_url);
                                                    break;
                                                case R.id.img4:
                                                    BrowseUtil.imageBrower(cxt, 3, 1, img_url);
                                                    break;
                                            }
                                        }
                                    };
                                    // Each image fills the next of img1 to img4 in order; the
                                    // slots after the last one stay hidden, also in a reused row.
                                    for (ImageView imageView : imageViews) {
                                        imageView.setVisibility(View.INVISIBLE);
                                    }
                                    // At most four images are shown. Example: six URLs give four
                                    // visible slots and four entries in img_url, so every index a
                                    // slot click sends exists.
                                    for (int i = 0; i < Math.min(imgs_length, imageViews.size()); i++) {
                                        img = imgs.optString(i);
                                        ImageView imageView = imageViews.get(i);
                                        img_url.add(img);
                                        imageView.setVisibility(View.VISIBLE);
                                        GlideUtils.loadImage(img, R.drawable.iv_reading_index, imageView);
                                        imageView.setOnClickListener(imgclick);
                                    }
                                } else {
                                    holder_neib.li_img.setVisibility(View.GONE);
                                }
                                // Bound again after the image block, with the same row.
                                setZanClick(holder_neib.iv_zan, holder_neib.tv_zan, holder_neib.li_zan, json);
                                holder_neib.li_comment.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        Intent intent = new Intent(cxt, NeibDetailActivity.class);
                                        intent.putExtra("id", json.optInt("id"));
                                        intent.putExtra("uid", AppController.uid);
                                        intent.putExtra("isIndex", 2);
                                        intent.putExtra("toast", true);
                                        temp_index = position;
                                        temp_object = json;
                                        cxt.startActivity(intent);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                });
                                break;
                        }
                        break;
                    }
                    // VOTE row: reads snake_case fields (create_at, house_id, avtar, num_like,
                    // num_reply, house_info) and the "detail" object, not the household object the
                    // other rows use. detail.total is shown in tv_type.
                    case VOTE: {
                        NorroTraHolder norroTraHolder = (NorroTraHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);
                        final JSONObject vote = json.optJSONObject("detail");
                        norroTraHolder.tv_type.setVisibility(View.VISIBLE);
                        norroTraHolder.tv_type.setText("参与人数：" + vote.optInt("total"));
                        String time = json.optString("create_at");
                        String content = json.optString("title");
                        String title = json.optString("summary");
                        norroTraHolder.tv_content.setText(content);
                        int house_id = json.optInt("house_id");
                        String head_img = json.optString("avtar");
                        int identity = json.optInt("identity");
                        NorroTraUtil.setZanAndComment(norroTraHolder.tv_zan, norroTraHolder.tv_comment, json.optInt("num_like"), json.optInt("num_reply"));
                        norroTraHolder.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, norroTraHolder.iv_head, identity, json.optInt("uid"), json.optString("nick"), norroTraHolder.tv_name, new HouseInfoVo(json.optJSONObject("house_info"))));
                        // A fixed vote icon is shown instead of a row image.
                        GlideUtils.loadImage(R.drawable.iv_vote_cir, R.drawable.iv_reading_index, norroTraHolder.iv_img);

                        if (StringUtils.isEmpty(title)) {
                            norroTraHolder.tv_title.setVisibility(View.GONE);
                        } else {
                            norroTraHolder.tv_title.setVisibility(View.VISIBLE);
                            norroTraHolder.tv_title.setText(title);
                        }
                        if (!StringUtils.isEmpty(time))
                            norroTraHolder.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        else
                            norroTraHolder.tv_time.setText("");
                        // li_goto opens VoteActivity with the household uid, through the
                        // fragment's own startActivity.
                        norroTraHolder.li_goto.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent i = new Intent(cxt, VoteActivity.class);
                                i.putExtra("uid", uid);
                                startActivity(i);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        setZanClick(norroTraHolder.iv_zan, norroTraHolder.tv_zan, norroTraHolder.li_zan, json);
                        norroTraHolder.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(cxt, NeibDetailActivity.class);
                                intent.putExtra("id", json.optInt("id"));
                                intent.putExtra("uid", AppController.uid);
                                intent.putExtra("isIndex", 2);
                                intent.putExtra("toast", true);
                                temp_index = position;
                                temp_object = json;
                                cxt.startActivity(intent);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        // Same card routing as NORMAL rows: type 10 goes to NeibActActivity, and
                        // anything else goes to NeibDetailActivity.
                        norroTraHolder.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (data != null && data.length() != 0) {
                                        Intent i;
                                        temp_index = position;
                                        temp_object = (JSONObject) data.get(temp_index);
                                        if (temp_object.optInt("type") == 10) {
                                            i = new Intent(cxt, NeibActActivity.class);
                                            JSONObject detail = temp_object.optJSONObject("detail");
                                            i.putExtra("id", detail.optInt("id"));
                                            i.putExtra("title", detail.optString("title"));
                                            i.putExtra("url", detail.optString("url") + "&uid=" + AppController.uid + "&apptype=android");
                                        } else {
                                            i = new Intent(cxt, NeibDetailActivity.class);
                                            i.putExtra("id", temp_object.getInt("id"));
                                            i.putExtra("uid", AppController.uid);
                                            i.putExtra("isIndex", 2);
                                        }
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    setFailed();
                                }
                            }
                        });
                        break;
                    }
                    // TASK row, used for types 1, 2 and 3. The author comes from household;
                    // content and image come from the nested appraisal or repair object.
                    case TASK: {
                        NorroTraHolder norroTraHolder = (NorroTraHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);
                        JSONObject household = json.optJSONObject("household");
                        // The delete menu appears only on the user's own list, as for NORMAL rows.
                        if (isSelf) {
                            norroTraHolder.li_more.setVisibility(View.VISIBLE);
                            norroTraHolder.li_more.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    DialogCircle dialogCopy = new DialogCircle(cxt, json.optInt("id"), position);
                                    dialogCopy.show();
                                }
                            });
                        }
                        final int appr_type = json.optInt("type");
                        String content = json.optString("title");
                        String head_img = household.optString("avatar");
                        String name = household.optString("nick");
                        String time = json.optString("createAt");
                        int house_id = household.optInt("houseId");
                        int identity = household.optInt("identity");
                        NorroTraUtil.setZanAndComment(norroTraHolder.tv_zan, norroTraHolder.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        norroTraHolder.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, norroTraHolder.iv_head, identity, household.optInt("id"), name, norroTraHolder.tv_name, new HouseInfoVo(json.optJSONObject("houseInfo"))));
                        if (!StringUtils.isEmpty(time))
                            norroTraHolder.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        else
                            norroTraHolder.tv_time.setText("");

                        setZanClick(norroTraHolder.iv_zan, norroTraHolder.tv_zan, norroTraHolder.li_zan, json);
                        norroTraHolder.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(cxt, NeibDetailActivity.class);
                                intent.putExtra("id", json.optInt("id"));
                                intent.putExtra("uid", AppController.uid);
                                intent.putExtra("isIndex", 2);
                                intent.putExtra("toast", true);
                                temp_index = position;
                                temp_object = json;
                                cxt.startActivity(intent);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        norroTraHolder.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (data != null && data.length() != 0) {
                                        Intent i;
                                        temp_index = position;
                                        temp_object = (JSONObject) data.get(temp_index);
                                        if (temp_object.optInt("type") == 10) {
                                            i = new Intent(cxt, NeibActActivity.class);
                                            JSONObject detail = temp_object.optJSONObject("detail");
                                            i.putExtra("id", detail.optInt("id"));
                                            i.putExtra("title", detail.optString("title"));
                                            i.putExtra("url", detail.optString("url") + "&uid=" + AppController.uid + "&apptype=android");
                                        } else {
                                            i = new Intent(cxt, NeibDetailActivity.class);
                                            i.putExtra("id", temp_object.getInt("id"));
                                            i.putExtra("uid", AppController.uid);
                                            i.putExtra("isIndex", 2);
                                        }
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    setFailed();
                                }
                            }
                        });
                        // Types 1 and 2 read "appraisal", and type 3 reads "repair". When none is
                        // found, the title, content, type text and image keep whatever the reused
                        // view showed.
                        int jsontype = json.optInt("type");
                        JSONObject one = null;
                        switch (jsontype) {
                            case 1:
                                one = json.optJSONObject("appraisal");
                                break;
                            case 2:
                                one = json.optJSONObject("appraisal");
                                break;
                            case 3:
                                one = json.optJSONObject("repair");
                                break;
                        }
                        if (one != null) {
                            // Builds colored HTML: the object's words in blue_name, then the row
                            // title escaped with htmlEncode in black_3. The colors go in as the
                            // int that getColor returns.
                            String newcontent = "<font color='" + cxt.getResources().getColor(R.color.blue_name) + "'>"
                                    + one.optString("words") + "</font><font color='"
                                    + cxt.getResources().getColor(R.color.black_3) + "'>" + TextUtils.htmlEncode(content) + "</font>";
                            norroTraHolder.tv_title.setText(Html.fromHtml(newcontent));
                            // result goes to tv_content, and progress goes to tv_type.
                            norroTraHolder.tv_content.setText(one.optString("result"));
                            norroTraHolder.tv_type.setText(one.optString("progress"));
                            final int id = one.optInt("id");
                            // li_goto opens UnifiedDetailActivity with the nested object's id.
                            // Type 3 opens as REPAIR through Utils.gotoAct, type 1 as PRAISE, and
                            // type 2 as COMPLAIN.
                            View.OnClickListener taskclick = new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (appr_type == 3) {
                                        Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                                        i.putExtra("type", "REPAIR");
                                        i.putExtra("id", id);
                                        i.putExtra("title", "报修详情");
                                        Utils.gotoAct(cxt, i);
                                    } else {
                                        Intent i = new Intent(cxt, UnifiedDetailActivity.class);
                                        i.putExtra("id", id);
                                        i.putExtra("type", appr_type == 1 ? "PRAISE" : "COMPLAIN");
                                        i.putExtra("title", appr_type == 1 ? "表扬详情" : "投诉详情");
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                }
                            };
                            norroTraHolder.li_goto.setOnClickListener(taskclick);
                            JSONArray imgs = one.optJSONArray("images");
                            one.optString("images");
                            // Shows the first image if there is one; otherwise an icon by type:
                            // praise for 1, complaint for 2, task for 3.
                            if (imgs.length() > 0) {
                                String url = imgs.optString(0);
                                norroTraHolder.iv_img.setVisibility(View.VISIBLE);
                                GlideUtils.loadImage(url, R.drawable.iv_reading_index, norroTraHolder.iv_img);
                            } else if (appr_type == 1) {
                                GlideUtils.loadImage(R.drawable.iv_biaoyang_cir, R.drawable.iv_reading_index, norroTraHolder.iv_img);
                            } else if (appr_type == 2) {
                                GlideUtils.loadImage(R.drawable.iv_tousu_cir, R.drawable.iv_reading_index, norroTraHolder.iv_img);
                            } else {
                                GlideUtils.loadImage(R.drawable.iv_task_cir, R.drawable.iv_reading_index, norroTraHolder.iv_img);
                            }
                        }
                        break;
                    }
                    // NOTE row (type 4): a fixed notice icon, tv_type hidden, and the summary as
                    // the title line.
                    case NOTE: {
                        NorroTraHolder norroTraHolder = (NorroTraHolder) holder;
                        final JSONObject json = (JSONObject) data.opt(position);
                        JSONObject household = json.optJSONObject("household");
                        String time = json.optString("createAt");
                        String content = json.optString("title");
                        String title = json.optString("summary");
                        int house_id = household.optInt("houseId");
                        String head_img = household.optString("avatar");
                        int identity = household.optInt("identity");
                        NorroTraUtil.setZanAndComment(norroTraHolder.tv_zan, norroTraHolder.tv_comment, json.optInt("goodCount"), json.optInt("replyCount"));
                        norroTraHolder.tv_address.setText(NorroTraUtil.getAddress(cxt, zone_name, house_id, head_img, norroTraHolder.iv_head, identity, household.optInt("id"), household.optString("nick"), norroTraHolder.tv_name, new HouseInfoVo(json.optJSONObject("houseInfo"))));
                        norroTraHolder.tv_type.setVisibility(View.GONE);
                        GlideUtils.loadImage(R.drawable.iv_notice_cir, R.drawable.iv_reading_index, norroTraHolder.iv_img);

                        norroTraHolder.tv_content.setText(content);
                        if (StringUtils.isEmpty(title)) {
                            norroTraHolder.tv_title.setVisibility(View.GONE);
                        } else {
                            norroTraHolder.tv_title.setVisibility(View.VISIBLE);
                            norroTraHolder.tv_title.setText(title);
                        }
                        if (!StringUtils.isEmpty(time))
                            norroTraHolder.tv_time.setText(StringUtils.getPlanTimeDetail(time));
                        else
                            norroTraHolder.tv_time.setText("");

                        setZanClick(norroTraHolder.iv_zan, norroTraHolder.tv_zan, norroTraHolder.li_zan, json);
                        norroTraHolder.li_comment.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                Intent intent = new Intent(cxt, NeibDetailActivity.class);
                                intent.putExtra("id", json.optInt("id"));
                                intent.putExtra("uid", AppController.uid);
                                intent.putExtra("isIndex", 2);
                                intent.putExtra("toast", true);
                                temp_index = position;
                                temp_object = json;
                                cxt.startActivity(intent);
                                cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                            }
                        });
                        norroTraHolder.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (data != null && data.length() != 0) {
                                        Intent i;
                                        temp_index = position;
                                        temp_object = (JSONObject) data.get(temp_index);
                                        if (temp_object.optInt("type") == 10) {
                                            i = new Intent(cxt, NeibActActivity.class);
                                            JSONObject detail = temp_object.optJSONObject("detail");
                                            i.putExtra("id", detail.optInt("id"));
                                            i.putExtra("title", detail.optString("title"));
                                            i.putExtra("url", detail.optString("url") + "&uid=" + AppController.uid + "&apptype=android");
                                        } else {
                                            i = new Intent(cxt, NeibDetailActivity.class);
                                            i.putExtra("id", temp_object.getInt("id"));
                                            i.putExtra("uid", AppController.uid);
                                            i.putExtra("isIndex", 2);
                                        }
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    setFailed();
                                }
                            }
                        });
                        // li_goto for an announcement. Without a url it opens NoteDetailActivity
                        // by id. With a url it first marks the note read for uid, then opens the
                        // url in MainWebViewActivity.
                        final JSONObject notification = json.optJSONObject("announcement");
                        if (notification != null) {
                            final int id = notification.optInt("id");
                            final String url = notification.optString("url");
                            norroTraHolder.li_goto.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    if (StringUtils.isEmpty(url)) {
                                        startActivity(new Intent(cxt, NoteDetailActivity.class).putExtra("id", id));
                                    } else {
                                        NoteUtil.setNoteReaded(cxt, id, uid);
                                        MainWebViewActivity.navTo(cxt, url, "公告详情");
                                    }
                                    cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                }
                            });
                        }
                        break;
                    }
                    // ACT row (type 10): binds only the title and image. The card click takes the
                    // type-10 route to NeibActActivity.
                    case ACT: {
                        ActHolder holder_act = (ActHolder) holder;
                        JSONObject json = (JSONObject) data.opt(position);
                        String content = json.optString("title");
                        holder_act.tv_name.setText(content);
                        String img = json.optString("img");
                        GlideUtils.loadImage(img, R.drawable.iv_reading_index, holder_act.iv_img);
                        holder_act.ll_click_neib.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                try {
                                    if (data != null && data.length() != 0) {
                                        Intent i;
                                        temp_index = position;
                                        temp_object = (JSONObject) data.get(temp_index);
                                        if (temp_object.optInt("type") == 10) {
                                            i = new Intent(cxt, NeibActActivity.class);
                                            JSONObject detail = temp_object.optJSONObject("detail");
                                            i.putExtra("id", detail.optInt("id"));
                                            i.putExtra("title", detail.optString("title"));
                                            i.putExtra("url", detail.optString("url") + "&uid=" + AppController.uid + "&apptype=android");
                                        } else {
                                            i = new Intent(cxt, NeibDetailActivity.class);
                                            i.putExtra("id", temp_object.getInt("id"));
                                            i.putExtra("uid", AppController.uid);
                                            i.putExtra("isIndex", 2);
                                        }
                                        cxt.startActivity(i);
                                        cxt.overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
                                    }
                                } catch (Exception e) {
                                    setFailed();
                                }
                            }
                        });
                        break;
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
            }


        }
    }

    /**
     * Views of item_neib for NORMAL rows; img1 to img4 hold the image grid.
     */
    final class NeibHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;

        public HqImageView iv_head;
        public TextView tv_address;
        public ImageView iv_top;
        public LinearLayout li_img;
        public ImageView img1, img2, img3, img4;
        public LinearLayout li_comment;
        public LinearLayout li_zan;
        public LinearLayout li_more;
        public TextView tv_content;

        public ImageView iv_zan;
        public TextView tv_zan;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_comment;
        public LinearLayout ll_click_neib;

        public NeibHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            li_img = (LinearLayout) itemView.findViewById(R.id.li_img);
            li_zan = (LinearLayout) itemView.findViewById(R.id.li_zan);
            li_comment = (LinearLayout) itemView.findViewById(R.id.li_comment);
            li_more = (LinearLayout) itemView.findViewById(R.id.li_more);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_comment = (TextView) itemView.findViewById(R.id.tv_comment);
            iv_head = (HqImageView) itemView.findViewById(R.id.iv_head);
            iv_top = (ImageView) itemView.findViewById(R.id.iv_top);
            iv_zan = (ImageView) itemView.findViewById(R.id.iv_zan);
            img1 = (ImageView) itemView.findViewById(R.id.img1);
            img2 = (ImageView) itemView.findViewById(R.id.img2);
            img3 = (ImageView) itemView.findViewById(R.id.img3);
            img4 = (ImageView) itemView.findViewById(R.id.img4);
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    /**
     * Views of item_neib_task, shared by VOTE, NOTE and TASK rows.
     */
    final class NorroTraHolder extends RecyclerView.ViewHolder {
        public LinearLayout list;
        public TextView tv_name;

        public HqImageView iv_head;
        public TextView tv_address;
        public TextView tv_content;
        public TextView tv_title;
        public LinearLayout li_comment;
        public LinearLayout li_zan;
        public LinearLayout li_goto;
        public LinearLayout li_more;

        public ImageView iv_zan;
        public TextView tv_zan;
        public TextView tv_type;
        public ImageView iv_img;
        public TextView tv_time;
        public TextView tv_comment;
        public LinearLayout ll_click_neib;

        public NorroTraHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_address = (TextView) itemView.findViewById(R.id.tv_address);
            li_goto = (LinearLayout) itemView.findViewById(R.id.li_goto);
            li_zan = (LinearLayout) itemView.findViewById(R.id.li_zan);
            tv_zan = (TextView) itemView.findViewById(R.id.tv_zan);
            tv_type = (TextView) itemView.findViewById(R.id.tv_type);
            li_more = (LinearLayout) itemView.findViewById(R.id.li_more);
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
     * Views of item_neib_act for ACT rows.
     */
    final class ActHolder extends RecyclerView.ViewHolder {
        public TextView tv_name;
        public ImageView iv_img;
        public LinearLayout ll_click_neib;

        public ActHolder(View itemView) {
            super(itemView);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            iv_img = (ImageView) itemView.findViewById(R.id.iv_img);
            ll_click_neib = (LinearLayout) itemView.findViewById(R.id.ll_click_neib);
        }
    }

    //判断RecyclerView是否滑动到底部
    public static boolean isSlideToBottom(RecyclerView recyclerView) {
        // Returns true when the visible height plus the scrolled distance reaches the full content
        // height. Example: extent 800, offset 1200 and range 2000 give true; offset 1100 gives
        // false. A null view counts as not at the bottom.
        if (recyclerView == null) return false;
        if (recyclerView.computeVerticalScrollExtent() + recyclerView.computeVerticalScrollOffset() >= recyclerView.computeVerticalScrollRange()) {
            return true;
        }
        return false;
    }
}
