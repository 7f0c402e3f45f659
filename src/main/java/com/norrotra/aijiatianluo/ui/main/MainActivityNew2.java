/*
 * Runs the app's home screen: a scrolling list with a top section (banner, urgent-message marquee
 * and function grid) followed by server-defined blocks. The list is built first from a cached or
 * built-in layout, then from a fresh home request, and pull-to-refresh reloads it. Grid and footer
 * taps pass through a shared gate that sends logged-out users to login and stops users whose
 * status is 1 or lower before a native screen or web page opens. Scrolling fades in a coloured
 * header, and push channels, two receivers and five bus subscriptions set up in onCreate feed
 * badge counts and user changes back in. onDestroy releases the subscriptions and receivers, while
 * onResume, onPause and onStop start, stop and clear the current banner's timer.
 */
package com.norrotra.aijiatianluo.ui.main;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.andview.refreshview.XRefreshView;
import com.avos.avoscloud.AVAnalytics;
import com.avos.avoscloud.AVException;
import com.avos.avoscloud.AVInstallation;
import com.avos.avoscloud.PushService;
import com.avos.avoscloud.SaveCallback;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.TianluoAndFix;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.cache.ACache;
import com.norrotra.aijiatianluo.data.entitys.HomeBlockEntity;
import com.norrotra.aijiatianluo.data.entitys.HomeFuncEntity;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.receiver.BroadReceiver;
import com.norrotra.aijiatianluo.receiver.MyReceive;
import com.norrotra.aijiatianluo.receiver.ReceiveInterface;
import com.norrotra.aijiatianluo.ui.appraisal.ApprpostChoose;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.chat.ChatActivity;
import com.norrotra.aijiatianluo.ui.device.DeviceListActivity;
import com.norrotra.aijiatianluo.ui.door.DoorActivity;
import com.norrotra.aijiatianluo.ui.homeland.HomeLandListActivity;
import com.norrotra.aijiatianluo.ui.main.adapter.FirstDataConstant;
import com.norrotra.aijiatianluo.ui.main.adapter.MainHolder;
import com.norrotra.aijiatianluo.ui.main.adapter.MoudleAdapter;
import com.norrotra.aijiatianluo.ui.main.adapter.MoudleAdapterNoCache;
import com.norrotra.aijiatianluo.ui.message.MessageActivityNew;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.other.AccountActivity;
import com.norrotra.aijiatianluo.ui.park.ParkInfoMapActivity;
import com.norrotra.aijiatianluo.ui.pay.PaymentLifeActivityNew;
import com.norrotra.aijiatianluo.ui.pay.PaymentParkActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;
import com.norrotra.aijiatianluo.ui.report.ReportActivity;
import com.norrotra.aijiatianluo.ui.sunlight.SunlightActivity;
import com.norrotra.aijiatianluo.ui.task.TaskChooseActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughChooseActivity;
import com.norrotra.aijiatianluo.ui.vote.VoteActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.BadgeUtilDeskTop;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.UpgradeManager;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.AdvertisIngAdapter;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.LMBanners;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.UrlImgAdapter;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.TransitionEffect;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.utils.ScreenUtils;
import com.norrotra.aijiatianluo.widget.scroll.Api23ScrollView;
import com.norrotra.aijiatianluo.widget.scroll.ScrollViewListener;
import com.norrotra.aijiatianluo.widget.view.BadgeView;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogRelease;
import com.norrotra.aijiatianluo.widget.view.DialogStayWaiting;
import com.mylhyl.acp.Acp;
import com.mylhyl.acp.AcpListener;
import com.mylhyl.acp.AcpOptions;
import com.umeng.analytics.MobclickAgent;
import com.umeng.socialize.utils.Log;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

public class MainActivityNew2 extends BaseActivity {
    /**
     * These view fields are package-private because the generated binder in the same package
     * assigns and clears them directly.
     */
    @BindView(R.id.pts_list)
    LinearLayout mLinearLayout;

    @BindView(R.id.x_refresh_view)
    XRefreshView mRefreshView;
    @BindView(R.id.li_message)
    LinearLayout liMessage;
    @BindView(R.id.header_right)
    ImageView headerRight;
    @BindView(R.id.iv_dot)
    ImageView ivDot;
    @BindView(R.id.line_index)
    RelativeLayout lineIndex;
    @BindView(R.id.iv_dot2)
    ImageView ivDot2;
    @BindView(R.id.line_circle)
    RelativeLayout lineCircle;
    @BindView(R.id.iv_dot4)
    TextView ivDot4;
    @BindView(R.id.line_home)
    RelativeLayout lineHome;
    @BindView(R.id.rl_sunlight_property)
    RelativeLayout rl_sunlight_property;
    @BindView(R.id.rl_release)
    RelativeLayout rl_release;
    @BindView(R.id.iv_shade)
    View iv_shade;
    @BindView(R.id.header)
    RelativeLayout header;
    @BindView(R.id.xs_scrollview)
    Api23ScrollView xs_scrollview;

    /**
     * Named disk cache that holds the last home response whose code was OK, under the key
     * main_data_cache.
     */
    private ACache mACache;
    /**
     * Created lazily by setNew_count the first time the unread count is positive, then reused for
     * show and hide.
     */
    private BadgeView new_badge;
    private LayoutInflater mInflater;
    /**
     * Always points at the banner that was built last: the top banner from parDataJson or
     * parseDataNoCache. The lifecycle timer calls act on that banner only.
     */
    private LMBanners mXBanner;
    private MainReceive mainReceive;
    private MyReceive myReceive;
    /**
     * Background drawable of the header. setHeaderHide changes its alpha to fade the header in and
     * out.
     */
    private Drawable drawable;
    /**
     * Adapter for the server-driven grid. It is created together with mTopView and lives as long
     * as that view.
     */
    private MoudleAdapter mTopAdapter;
    /**
     * Adapter for the built-in grid. It is created once and reused on later calls to
     * parseDataNoCache.
     */
    private MoudleAdapterNoCache mNoCacheAdapter;

    /**
     * Top section used for server data. It is inflated once and re-added at index 0 on every
     * rebuild; parseDataNoCache never sets it.
     */
    private View mTopView;

    /**
     * Static, so the last pull-to-refresh time outlives this activity instance for as long as the
     * process lives, and initListView restores it into the refresh view.
     */
    public static long lastRefreshTime;
    /**
     * True while the header is fully shown and the shade view hidden. The two header methods flip
     * it so that each visibility change runs only once per crossing.
     */
    private boolean isTitleShow = false;
    /**
     * Open state of a home block's express and progress sections. It lives on the activity so that
     * blocks rebuilt after a refresh start in the state the user left them.
     */
    private boolean expressHasOpen = false;
    private boolean progressHasOpen = false;
    /**
     * Scroll distance in pixels (getDimension returns px) over which the header fades from
     * transparent to opaque.
     */
    private float circle_height;
    /**
     * Bus subscriptions made in bindEvent and unsubscribed one by one in onDestroy.
     */
    private Subscription changeUserSubscription, newCountSubscription, clearIconSubscription, disableSubscription, enableSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_activity_new2);
        ButterKnife.bind(this);
        setStatusBar();
        // cxt has to be set before the init calls below, because their listeners, adapters and
        // requests use it as their context.
        cxt = this;
        setSwipeBackEnable(false);
        // Runs before the layout is filled and before any network call.
        TianluoAndFix.init(this);
        mInflater = LayoutInflater.from(this);
        mACache = ACache.get(this, "main_data_cache_files");
        initTitle();
        initFooter();
        initListView();
        initPush();
        initReceiver();
        bindEvent();
        // The cached layout is used only when the user's status is 2. Any other status first sees
        // the built-in grid. In both cases initData then replaces the list with server data when
        // the network is up.
        String json = mACache.getAsString("main_data_cache");
        if (StringUtils.isNotEmpty(json) && AppConfig.getInstance().getStatus() == 2) {
            parDataJson(json);
        } else {
            parseDataNoCache();
        }
        initData();
    }

    /**
     * Builds the offline default top section from FirstDataConstant's icons and names, with a
     * placeholder banner and no marquee, and replaces everything the list held.
     */
    private void parseDataNoCache() {
        FirstDataConstant dataConstant = new FirstDataConstant();
        int[] icons = dataConstant.getIcons();
        String[] moudleNames = dataConstant.getMoudleNames();
        mLinearLayout.removeAllViews();
        // This local view shadows the mTopView field, so a fresh view is inflated on each call and
        // the cached top view used by parDataJson stays untouched.
        View mTopView = mInflater.inflate(R.layout.item_main_cycle, null);
        if (mNoCacheAdapter == null) {
            mNoCacheAdapter = new MoudleAdapterNoCache(cxt);
        }
        // mXBanner must point at this view's banner before initBanner runs, because initBanner
        // configures the field.
        mXBanner = (LMBanners) mTopView.findViewById(R.id.xbanner);
        initBanner(null);
        TextView mMarquee = (TextView) mTopView.findViewById(R.id.tv_table_name);
        mMarquee.setVisibility(View.GONE);
        GridView mGridView = (GridView) mTopView.findViewById(R.id.gv_list);
        mGridView.setAdapter(mNoCacheAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // A tap on a default item never opens a screen. A logged-in user only goes through the
            // status gate, which may show a dialog or toast, and a logged-out user goes to login.
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        mNoCacheAdapter.setData(icons, moudleNames);
        mLinearLayout.addView(mTopView, 0);
    }

    /**
     * Fetches the home layout. Every outcome, including no network, stops the pull-to-refresh
     * spinner, so a refresh the user started always ends.
     */
    private void initData() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "consumerHome/consumerHomeV3.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "main_page", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    mRefreshView.stopRefresh();
                    // The response is rendered before its code is checked here. parDataJson itself
                    // ignores a response whose code is not OK, and only an OK response is cached
                    // for the next start.
                    parDataJson(response);
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            mACache.put("main_data_cache", response);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    mRefreshView.stopRefresh();
                    T.showShort("服务器开小差");
                }
            });
        } else {
            // Posting through runOnUiThread keeps the spinner call and the toast on the main
            // thread whatever thread called initData.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mRefreshView.stopRefresh();
                    T.showShort("网络不给力");
                }
            });
        }
    }

    /**
     * Rebuilds the list from a home response: the top section from data.homeFunc, then one view
     * per data.homeBlock entry, in array order. A non-OK code only logs msg. Text that is not JSON
     * fails before removeAllViews, so the list stays as it was.
     */
    private void parDataJson(String response) {
        if (StringUtils.isNotEmpty(response)) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                    JSONObject data = jsonObject.optJSONObject("data");
                    JSONArray homeBlock = data.optJSONArray("homeBlock");
                    JSONObject homeFunc = data.optJSONObject("homeFunc");
                    // Clearing first means a repeated refresh never duplicates views. If homeFunc
                    // is missing, the list ends up with blocks only and no top section.
                    mLinearLayout.removeAllViews();
                    if (homeFunc != null) {
                        final HomeFuncEntity homeFuncEntity = new Gson().fromJson(homeFunc.toString(), HomeFuncEntity.class);
                        // The top view and its adapter are created together once and reused
                        // afterwards. removeAllViews above detaches the view, so it can be added
                        // again at index 0.
                        if (mTopView == null) {
                            mTopView = mInflater.inflate(R.layout.item_main_cycle, null);
                            mTopAdapter = new MoudleAdapter(cxt);
                        }
                        int noticeCount = homeFuncEntity.getNoReadCount();
                        // The unread notice count only decides whether the message badge shows:
                        // any value above 0 shows it, 0 or less hides it.
                        setNew_count(noticeCount);
                        mXBanner = (LMBanners) mTopView.findViewById(R.id.xbanner);
                        List<HomeFuncEntity.IndexTurnEntity> turnEntities = homeFuncEntity.getIndexTurn();
                        initBanner(turnEntities);
                        TextView mMarquee = (TextView) mTopView.findViewById(R.id.tv_table_name);
                        String marqueeStr = homeFuncEntity.getUrgentMessage();
                        // An empty urgent message hides the marquee. setSelected(true) is what
                        // lets a marquee-ellipsized TextView start scrolling.
                        mMarquee.setVisibility(StringUtils.isEmpty(marqueeStr)?View.GONE:View.VISIBLE);
                        mMarquee.setText(marqueeStr);
                        mMarquee.setSelected(true);
                        GridView mGridView = (GridView) mTopView.findViewById(R.id.gv_list);
                        mGridView.setAdapter(mTopAdapter);
                        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // A click looks up the same menu list given to the adapter, so the
                                // grid position must match the list index. Grid position 2, for
                                // example, dispatches getMenu().get(2).
                                clickTopMenuItem(homeFuncEntity.getMenu().get(position));
                            }
                        });
                        mTopAdapter.setData(homeFuncEntity.getMenu());
                        mLinearLayout.addView(mTopView, 0);
                    }
                    if (homeBlock != null) {
                        List<HomeBlockEntity> listBlocks = new Gson().fromJson(homeBlock.toString(), new TypeToken<List<HomeBlockEntity>>() {
                        }.getType());
                        if (listBlocks != null && listBlocks.size() > 0) {
                            int size = listBlocks.size();
                            for (int i = 0; i < size; i++) {
                                HomeBlockEntity homeBlockEntity = listBlocks.get(i);
                                // Block style code "100" becomes an 80dp advertising banner. Any
                                // other code, including null, becomes a MainHolder view.
                                if ("100".equals(homeBlockEntity.getBlockStyleCode())) {
                                    List<HomeBlockEntity.AllDataEntity> allData = homeBlockEntity.getAllData();
                                    View child = mInflater.inflate(R.layout.item_main_other_advertise_view, null);
                                    LMBanners mXBanners = (LMBanners) child.findViewById(R.id.xbanner);
                                    initAdvertiseBanner(allData, mXBanners);
                                    mLinearLayout.addView(child);
                                } else {
                                    View child = mInflater.inflate(R.layout.item_main_other_recycle_view, null);
                                    MainHolder holder = new MainHolder(child, this);
                                    // The holder reports open and close changes back into the
                                    // activity fields, and bindData below receives the current
                                    // values. A block rebuilt after a refresh therefore opens the
                                    // way the user last left it.
                                    holder.setOnopenClickListener(new MainHolder.OnOpenClickListener() {
                                        @Override
                                        public void onOpenExpress(boolean isOpen) {
                                            expressHasOpen = isOpen;
                                        }

                                        @Override
                                        public void onOpenProgress(boolean isOpen) {
                                            progressHasOpen = isOpen;
                                        }
                                    });
                                    holder.bindData(homeBlockEntity, expressHasOpen, progressHasOpen);
                                    mLinearLayout.addView(child);
                                }
                            }
                        }
                    }
                } else {
                    L.e(jsonObject.optString("msg"));
                }
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Sets up a block banner 80dp high that plays and loops horizontally, with the same timing
     * settings as initBanner, and fills it from the block's items or a single placeholder.
     */
    private void initAdvertiseBanner(List<HomeBlockEntity.AllDataEntity> alldata, LMBanners mAdBanner) {
        mAdBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 80)));
        mAdBanner.isGuide(false);
        mAdBanner.setAutoPlay(true);
        mAdBanner.setVertical(false);
        mAdBanner.setScrollDurtion(800);
        mAdBanner.setCanLoop(true);
        mAdBanner.setIndicatorBottomPadding(15);
        mAdBanner.setIndicatorWidth(5);
        mAdBanner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        mAdBanner.setDurtion(4000);
        // The indicator is hidden for a null list or for exactly one item. An empty list keeps the
        // indicator but still gets the single placeholder below.
        if (alldata == null || alldata.size() == 1) {
            mAdBanner.hideIndicatorLayout();
        }
        mAdBanner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        if (alldata != null && alldata.size() > 0) {
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), alldata);
        } else {
            // With no items, the banner shows one local drawable instead of URLs.
            ArrayList<HomeBlockEntity.AllDataEntity> temp = new ArrayList<>();
            HomeBlockEntity.AllDataEntity entity = new HomeBlockEntity.AllDataEntity();
            entity.setResId(R.drawable.iv_banner_first);
            temp.add(entity);
            mAdBanner.setAdapter(new AdvertisIngAdapter(cxt), temp);
        }
    }

    /**
     * Sets up whichever banner mXBanner currently points at, at a height of 160dp. Callers assign
     * mXBanner first. Unlike the block banner, this one never hides its indicator.
     */
    private void initBanner(List<HomeFuncEntity.IndexTurnEntity> turnEntities) {
        mXBanner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 160)));
        mXBanner.isGuide(false);
        mXBanner.setAutoPlay(true);
        mXBanner.setVertical(false);
        mXBanner.setScrollDurtion(800);
        mXBanner.setCanLoop(true);
        mXBanner.setIndicatorBottomPadding(15);
        mXBanner.setIndicatorWidth(5);
        mXBanner.setHoriZontalTransitionEffect(TransitionEffect.Default);
        mXBanner.setDurtion(4000);
        mXBanner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // A null or empty list falls back to a one-item list that carries only a local drawable
        // id, so the banner always has at least one page.
        if (turnEntities != null && turnEntities.size() > 0) {
            mXBanner.setAdapter(new UrlImgAdapter(cxt), turnEntities);
        } else {
            ArrayList<HomeFuncEntity.IndexTurnEntity> temp = new ArrayList<>();
            HomeFuncEntity.IndexTurnEntity entity = new HomeFuncEntity.IndexTurnEntity();
            entity.setResId(R.drawable.iv_banner_first);
            temp.add(entity);
            mXBanner.setAdapter(new UrlImgAdapter(cxt), temp);
        }
    }

    /**
     * Each subscription listens for one named bus event and handles it on the main thread. All
     * five are stored so that onDestroy can release them.
     */
    private void bindEvent() {
        changeUserSubscription = RxBus.getDefault().registOnUiThread("rx_bus_change_user_event")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // A user change re-subscribes push channels, resets the title, rebuilds
                        // the grid and reloads data.
                        changeUser();
                    }
                });
        newCountSubscription = RxBus.getDefault().registOnUiThread("rx_bus_set_new_count_event")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                    }
                });
        clearIconSubscription = RxBus.getDefault().registOnUiThread("rx_bus_clear_icon")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // Clearing the icon hides the message badge, since setNew_count treats 0
                        // as "hide".
                        setNew_count(0);
                    }
                });
        disableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_main_first_resresh_disable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        // The disable and enable pair stops and restores the refresh view and the
                        // list intercepting touches. While disabled, a child view keeps the
                        // gesture instead of it becoming a pull-to-refresh.
                        mRefreshView.disallowInterceptTouchEvent(true);
                        mLinearLayout.requestDisallowInterceptTouchEvent(true);
                    }
                });
        enableSubscription = RxBus.getDefault().registOnUiThread("rx_bus_main_first_resresh_enable")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {
                    @Override
                    public void call(Object o) {
                        mRefreshView.disallowInterceptTouchEvent(false);
                        mLinearLayout.requestDisallowInterceptTouchEvent(false);
                    }
                });
    }

    /**
     * Registers the push receiver for the broadcast action, plus a MyReceive keyed "bag_list".
     * onDestroy unregisters both.
     */
    private void initReceiver() {
        mainReceive = new MainReceive();
        IntentFilter filter = new IntentFilter();
        filter.addAction("cn.norrotra.pushsend");
        registerReceiver(mainReceive, filter);
        myReceive = new MyReceive(cxt, "bag_list", new
                ReceiveInterface() {

                    @Override
                    public void onReceive(int type) {
                        // Any type reported by MyReceive reloads the whole home layout.
                        initData();
                    }
                });

    }

    /**
     * Pull-down refresh only, with load-more and auto refresh off. The header colour follows the
     * scroll view's position.
     */
    private void initListView() {
        mRefreshView.setPullRefreshEnable(true);
        mRefreshView.setPullLoadEnable(false);
        // Restores the time kept in the static field, so a recreated activity shows the earlier
        // refresh time.
        mRefreshView.restoreLastRefreshTime(lastRefreshTime);
        mRefreshView.setMoveHeadWhenDisablePullRefresh(true);
        mRefreshView.setAutoRefresh(false);
        mRefreshView.setXRefreshViewListener(new XRefreshView.SimpleXRefreshListener() {
            @Override
            public void onRefresh(boolean isPullDown) {
                // 下拉刷新
                initData();
                setHeaderVisible();
                // Read back right after starting the request, so the next activity instance can
                // restore the same time.
                lastRefreshTime = mRefreshView.getLastRefreshTime();
            }

            @Override
            public void onHeaderMove(double headerMovePercent, int offsetY) {

            }
        });

        circle_height = getResources().getDimension(R.dimen.circle_height);
        xs_scrollview.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent motionEvent) {
                // The alpha grows with the scroll offset up to circle_height. With circle_height
                // 200px and dy 100, the alpha is 100 * 255 / 200 = 127.5, cast to 127. At dy 200
                // or more the header is shown fully. A negative dy (over-scroll) calls
                // setHeaderGone.
                int dy = xs_scrollview.getScrollY();
                if (dy < circle_height) {
                    if (dy < 0) {
                        setHeaderGone();
                    } else {
                        setHeaderHide((int) (dy * 255 / circle_height));
                    }
                } else {
                    setHeaderShow();
                }
                // Returning false lets the scroll view still handle the touch and scroll normally.
                return false;
            }
        });

        xs_scrollview.setScrollViewListener(new ScrollViewListener() {

            @Override
            public void onScrollChanged(Api23ScrollView scrollView, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Scroll changes also arrive after the finger lifts, when no touch event fires.
                // Reaching the top clears the header alpha to 0, and passing circle_height shows
                // the header.
                if (scrollY <= 0) {
                    setHeaderHide(0);
                }

                if (scrollY >= circle_height) {
                    setHeaderShow();
                }


            }
        });
    }

    /**
     * Wires the message and scan buttons and makes the header start fully transparent over the
     * banner.
     */
    private void initTitle() {
        liMessage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The analytics event is sent before the gate, so it also counts taps by users who
                // are not logged in or not yet verified.
                MobclickAgent.onEvent(cxt, "index_notice_click");
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    } else {
                        startActivity(new Intent(cxt, MessageActivityNew.class)
                                .putExtra("uid", AppConfig.getInstance().getUid()));
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        // The header gets a solid colour and then alpha 0. drawable keeps that background so
        // setHeaderHide can fade it later.
        header.setBackgroundColor(getResources().getColor(R.color.blue_bd));
        drawable = header.getBackground();
        drawable.setAlpha(0);
        setHeader_title();
        headerRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MobclickAgent.onEvent(cxt, "index_qrcode_click");
                // Unlike the message button, a scan tap by a logged-out user does nothing here.
                // onResume also hides this button when uid is 0 or less.
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    } else {
                        Utils.jumpToScan(cxt);
                    }
                }
            }
        });
    }

    /**
     * Shows the sunlight and neighbour-circle entries only at status 2. changeUser calls this
     * again, and onResume repeats the same visibility rule.
     */
    private void initFooter() {
        rl_sunlight_property.setVisibility(AppConfig.getInstance().getStatus() == 2 ? View.VISIBLE : View.GONE);
        lineCircle.setVisibility(AppConfig.getInstance().getStatus() == 2 ? View.VISIBLE : View.GONE);
        rl_sunlight_property.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    } else {
                        Intent intent = new Intent(cxt, SunlightActivity.class);
                        cxt.startActivity(intent);
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        lineCircle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    } else {
                        // The neighbour-circle screen gets uid and the stored zone id.
                        // REORDER_TO_FRONT brings an existing instance forward instead of stacking
                        // a new one.
                        Utils.gotoActWithAniZero(cxt, new Intent(cxt, NeibCircleActivity.class)
                                .putExtra("uid", AppConfig.getInstance().getUid())
                                .putExtra("zid", AppConfig.getInstance().getKeyInt("zone_id"))
                                .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        rl_release.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().getUid() > 0) {
                    if (isStatus()) {
                        return;
                    } else {
                        // The release dialog is built here and is not shown or kept by this
                        // method.
                        new DialogRelease(cxt);
                    }
                } else {
                    toLoginActivity();
                }
            }
        });
        // The home entry checks login only and skips the status gate, so users whose status is 0
        // or 1 can still open it.
        lineHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (AppConfig.getInstance().getUid() > 0) {
                    Utils.gotoActWithAniZero(cxt, new Intent(cxt, HomeActivity.class)
                            .putExtra("uid", AppConfig.getInstance().getUid())
                            .addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
                } else {
                    toLoginActivity();
                }
            }
        });
    }

    /**
     * Uses the stored zone name as the title only for a logged-in user with a non-empty name.
     * Otherwise it uses the fixed default title.
     */
    private void setHeader_title() {
        String name = AppConfig.getInstance().getKeyValue("zone_name");
        if (!StringUtils.isEmpty(name) && AppConfig.getInstance().getUid() > 0) {
            setTitle(name);
        } else {
            setTitle("智慧社区");
        }
    }

    /**
     * Status gate used before protected actions: it returns true to block the action. Status 0
     * opens a confirmation dialog for the uid, any other value up to 1 shows a waiting toast, and
     * status 2 or more returns false.
     */
    private boolean isStatus() {
        boolean flag;
        if (AppConfig.getInstance().getStatus() <= 1) {
            flag = true;
            if (AppConfig.getInstance().getStatus() == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm(cxt, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
        } else {
            flag = false;
        }
        return flag;
    }

    /**
     * Opens login with a slide-in-from-right transition.
     */
    private void toLoginActivity() {
        startActivity(new Intent(cxt, LoginActivity.class));
        overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    /**
     * Runs once per crossing because of isTitleShow: it hides the shade and applies the header
     * colour again.
     */
    private void setHeaderShow() {
        if (!isTitleShow) {
            iv_shade.setVisibility(View.GONE);
            isTitleShow = true;
            header.setBackgroundColor(getResources().getColor(R.color.blue_bd));
        }
    }

    /**
     * The alpha is applied on every call. The shade is shown again only when the header was marked
     * as shown, which keeps repeated small scrolls cheap.
     */
    private void setHeaderHide(int alpha) {
        drawable.setAlpha(alpha);
        if (isTitleShow) {
            iv_shade.setVisibility(View.VISIBLE);
            isTitleShow = false;
        }
    }

    /**
     * Push runs only for a logged-in user. It subscribes to a public channel and to channels for
     * the uid, the stored zone id and the stored house id, and opens this activity for a
     * notification.
     */
    private void initPush() {
        if (AppConfig.getInstance().getUid() > 0) {
            PushService.setDefaultPushCallback(this, MainActivityNew2.class);
            PushService.subscribe(this, "AJ_PUBLIC", MainActivityNew2.class);
            // The house-info channel is subscribed with whatever house id is stored, while the
            // combined zone-and-house channel below needs a positive house id. With zone 12 and
            // house 34, the channel name is AJ_ZONE_12_34.
            PushService.subscribe(this, "AJ_HOUSEHOLD_" + AppConfig.getInstance().getUid(), MainActivityNew2.class);
            PushService.subscribe(this, "AJ_ZONE_" + AppConfig.getInstance().getKeyInt("zone_id"), MainActivityNew2.class);
            PushService.subscribe(this, "AJ_HOUSE_INFO_" + AppConfig.getInstance().getHouseId(), MainActivityNew2.class);
            int house_id = AppConfig.getInstance().getHouseId();
            if (house_id > 0) {
                PushService.subscribe(this, "AJ_ZONE_" + AppConfig.getInstance().getKeyInt("zone_id") + "_" + house_id, MainActivityNew2.class);
            }
            // The installation is saved in the background, and only a save without error stores
            // its id in AppConfig.
            AVInstallation.getCurrentInstallation().saveInBackground(new SaveCallback() {
                @Override
                public void done(AVException e) {
                    if (e == null) {
                        String installationId = AVInstallation.getCurrentInstallation().getInstallationId();
                        AppConfig.getInstance().setInstallationId(installationId);
                    }
                }
            });
        }
    }

    /**
     * Opens a web page after the same login and status gate used by the native entries.
     */
    private void startH5(String url, String title) {
        if (AppConfig.getInstance().getUid() > 0) {
            if (isStatus()) {
                return;
            } else {
                MainWebViewActivity.navTo(cxt, url, title);
            }
        } else {
            toLoginActivity();
        }
    }

    /**
     * Handles scan results only when the result code is OK and the request code is the scan one.
     * Other results pass through to the superclass call only.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == Utils.SCANNIN_GREQUEST_CODE && data != null) {
                String result = data.getStringExtra("result");
                // There are two code formats. Text containing "biztype" is read as key=value pairs
                // joined by '&'. Anything else is read as three parts joined by '_'.
                if (result.contains("biztype")) {
                    // The 8 skips the length of "biztype=". For "x?biztype=device&qrId=Q1", this
                    // leaves "device&qrId=Q1", which is then cut at '&' to "device".
                    String type = result.substring(result.indexOf("biztype=") + 8, result.length());
                    // biztype may be the last parameter, without a trailing '&'
                    int typeEnd = type.indexOf("&");
                    if (typeEnd >= 0) {
                        type = type.substring(0, typeEnd);
                    }
                    if ("device".equals(type)) {
                        String[] temp = result.split("&");
                        String qrId = "";
                        String location = "";
                        String zoneName = "";
                        int zoneId = 0;
                        // Each '&' piece is split at '='. Pieces without a value, or with an
                        // unknown key such as "x?biztype", are skipped. For
                        // "x?biztype=device&qrId=Q1&qrTitle=Gate&zoneName=Z&zoneId=12", qrId is
                        // Q1, the location is Gate, zoneName is Z and zoneId is 12.
                        for (String s : temp) {
                            String[] temps = s.split("=");
                            if (temps.length > 1) {
                                if ("qrId".equals(temps[0])) {
                                    qrId = temps[1];
                                } else if ("qrTitle".equals(temps[0])) {
                                    location = temps[1];
                                } else if ("zoneName".equals(temps[0])) {
                                    zoneName = temps[1];
                                } else if ("zoneId".equals(temps[0])) {
                                    try {
                                        zoneId = Integer.valueOf(temps[1]);
                                    } catch (NumberFormatException e) {
                                        // not a zone id: no zone has -1, so the code is another zone's
                                        zoneId = -1;
                                    }
                                }
                            }
                        }
                        // A code without qrId is ignored silently. The device list opens only when
                        // zoneId equals the stored zone id. With the example values above, the
                        // title is "[Z][Gate]".
                        if (StringUtils.isNotEmpty(qrId)) {
                            if (zoneId == AppConfig.getInstance().getKeyInt("zone_id")) {
                                String title = "[" + zoneName + "][" + location + "]";
                                startActivity(new Intent(this, DeviceListActivity.class)
                                        .putExtra("qrId", qrId)
                                        .putExtra("title", title));
                            } else {
                                T.showShort("不在同一个小区");
                            }
                        }
                    }
                } else {
                    // Exactly three parts are required. For "12_345_x", part 0 ("12") must equal
                    // the stored zone id as text, and part 1 ("345") is sent as the time.
                    String[] items = result.split("_");
                    if (items.length == 3) {
                        if (String.valueOf(AppConfig.getInstance().getKeyInt("zone_id")).equals(items[0])) {
                            smallPostOfficeScan(items[1]);
                        } else {
                            T.showShort("您不是该小区住户");
                        }
                    } else {
                        T.showShort("无效二维码");
                    }
                }
            }
        }
    }

    /**
     * Sends the scanned time to the post-office endpoint. A non-OK code shows the server's msg, an
     * OK code shows nothing, and a network error shows a fixed failure toast.
     */
    private void smallPostOfficeScan(String time) {
        VolleyManager.RequestGet(StringUtils.urlPostOffice("postOffice/scan.do?time=" + time), "small_post_office", new VolleyInterface(cxt) {
            @Override
            public void onMySuccess(String response) {
                try {
                    JSONObject obj = new JSONObject(response);
                    if (!StringUtils.isResponseOK(obj.optString("code"))) {
                        T.showShort(obj.optString("msg"));
                    }
                } catch (JSONException e) {
                    L.e(e.toString());
                }
            }

            @Override
            public void onMyError(VolleyError error) {
                T.showShort("取件失败");
                L.e(error.toString());
            }
        });
    }

    /**
     * The badge is attached to the message button and created on the first positive count. Only
     * whether it shows depends on the count; the number itself is not passed to the badge.
     */
    public void setNew_count(int count) {
        if (count > 0) {
            if (new_badge == null) {
                new_badge = new BadgeView(cxt, liMessage);
                new_badge.setTextSize(6);
                new_badge.setBadgeMargin(5);
            }
            new_badge.show();
        } else {
            if (new_badge != null) {
                new_badge.hide();
            }
        }
    }

    /**
     * Brings the screen in line with the newly stored user. For a logged-in user it re-subscribes
     * the house channels and saves the installation. It then resets the title, rebuilds the
     * default grid for any status other than 2, reloads data and re-applies the footer visibility.
     */
    public void changeUser() {
        int house_id = AppConfig.getInstance().getHouseId();
        if (AppConfig.getInstance().getUid() > 0) {
            PushService.subscribe(this, "AJ_HOUSE_INFO_" + AppConfig.getInstance().getHouseId(), MainActivityNew2.class);
            if (house_id > 0) {
                PushService.subscribe(this, "AJ_ZONE_" + AppConfig.getInstance().getKeyInt("zone_id") + "_" + house_id, MainActivityNew2.class);
            }
            AVInstallation.getCurrentInstallation().saveInBackground();
        }
        setHeader_title();
        if (AppConfig.getInstance().getStatus() != 2) {
            parseDataNoCache();
        }
        initData();
        initFooter();

    }

    @Override
    public void onBackPressed() {
        // Back moves the whole task to the background instead of finishing, so this activity and
        // its state stay alive.
        moveTaskToBack(true);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // 推送相关统计
        AVAnalytics.trackAppOpened(getIntent());
    }

    /**
     * Each resume re-applies the state that may have changed elsewhere: banner timer, footer and
     * scan-button visibility, badge counts (when online), a one-time zone subscription,
     * permissions and the experience dialog.
     */
    @Override
    protected void onResume() {
        UpgradeManager.getInstance(cxt).checkUpdate(false);
        super.onResume();
        MobclickAgent.onPageStart("首页");
        MobclickAgent.onResume(this);
        // Restarts the timer of the banner that is current now; onPause stops it and onStop clears
        // it.
        if (mXBanner != null) {
            mXBanner.startImageTimerTask();
        }
        lineCircle.setVisibility(AppConfig.getInstance().getStatus() == 2 ? View.VISIBLE : View.GONE);
        rl_sunlight_property.setVisibility(AppConfig.getInstance().getStatus() == 2 ? View.VISIBLE : View.GONE);
        if (!AppController.getInstance().isNetworkConnected()) {
            T.showShort("网络不给力");
        } else {
            getDot();
            getMyHomeTabMark();
        }
        headerRight.setVisibility(AppConfig.getInstance().getUid() > 0 ? View.VISIBLE : View.GONE);
        // For status 1, the zone channel is subscribed once per process. The shared flag on
        // AppController prevents a repeat on later resumes or in later instances.
        if (AppConfig.getInstance().getStatus() == 1 && !AppController.setSubscribe) {
            PushService.subscribe(this, "zone_" + AppConfig.getInstance().getKeyInt("zone_id"), MainActivityNew2.class);
            AppController.setSubscribe = true;
        }
        // The permission request is made on every resume; neither outcome triggers anything
        // further here.
        Acp.getInstance(cxt).request(new AcpOptions.Builder()
                        .setPermissions(Manifest.permission.CAMERA,
                                Manifest.permission.READ_PHONE_STATE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.ACCESS_FINE_LOCATION,
                                Manifest.permission.ACCESS_COARSE_LOCATION)
                        .build(),
                new AcpListener() {
                    @Override
                    public void onGranted() {

                    }

                    @Override
                    public void onDenied(List<String> permissions) {

                    }
                });

        boolean isExperience = AppConfig.getInstance().getExperience();
        // While the experience flag stays true, the dialog is shown again on each resume. It stops
        // only when its image is tapped.
        if (isExperience) {
            showDestConfirmDialog();
        }
    }

    /**
     * Full-screen overlay built from a layout. Tapping its image closes it and sets the experience
     * flag to false.
     */
    private void showDestConfirmDialog() {

        final Dialog mDialog = new Dialog(this, R.style.mask_dialog);
        View popView = LayoutInflater.from(this).inflate(R.layout.performance_desc_dialog, null);
        final ImageView mDialogImage = (ImageView) popView.findViewById(R.id.image_hint);
        mDialogImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialog.dismiss();
                AppConfig.getInstance().setExperience(false);
            }
        });
        mDialog.getWindow().setGravity(Gravity.CENTER);
        mDialog.setContentView(popView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
        // Setting the options-panel drawable alpha to 0 hides that window feature's drawable in
        // this dialog.
        mDialog.setFeatureDrawableAlpha(Window.FEATURE_OPTIONS_PANEL, 0);
        mDialog.show();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.clearImageTimerTask();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("首页");
        MobclickAgent.onPause(this);
        if (mXBanner != null) {
            mXBanner.stopImageTimerTask();
        }
    }

    /**
     * Sums three corner counts and mirrors the total on the launcher icon badge, or resets the
     * badge when the total is 0 or less.
     */
    private void getDot() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "consumerHome/cornerMarkV2.do";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "get_life_count", new VolleyInterface(cxt, true) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject obj = new JSONObject(response);
                        if (StringUtils.isResponseOK(obj.optString("code"))) {
                            JSONObject dotJSON = obj.optJSONObject("data");
                            // optInt gives 0 for a missing key. For {"1":2,"3":1,"15":0} the total
                            // is 3 and the icon badge shows 3.
                            int consult = dotJSON.optInt("1");
                            int express = dotJSON.optInt("3");
                            int mybills = dotJSON.optInt("15");
                            int i = consult + express + mybills;
                            int desktopCount = mybills + consult + express;
                            if (desktopCount > 0) {
                                BadgeUtilDeskTop.setBadgeCount(cxt, desktopCount);
                            } else {
                                BadgeUtilDeskTop.resetBadgeCount(cxt);
                            }
                        }
                    } catch (Exception e) {
                        Log.e("error", e.toString());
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

    /**
     * Adds up the cornerMark values of the tabs in a nested array and shows the total on the home
     * footer dot.
     */
    private void getMyHomeTabMark() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "consumerHome/myTabMenu.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "my_tab_menu", new VolleyInterface(cxt) {

                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        JSONArray jsonArray = jsonObject.optJSONArray("data");
                        int cornerMarkCount = 0;
                        if (jsonArray != null && jsonArray.length() > 0) {
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONArray tabs = jsonArray.optJSONArray(i);
                                // data is an array of tab arrays, and any tab with id 12 is left
                                // out. For
                                // [[{id:1,cornerMark:2},{id:12,cornerMark:5}],[{id:3,cornerMark:1}]]
                                // the total is 3.
                                for (int j = 0; j < tabs.length(); j++) {
                                    JSONObject tabsJSONObject = tabs.getJSONObject(j);
                                    if (tabsJSONObject.optInt("id") != 12) {
                                        int cornerMark = tabsJSONObject.optInt("cornerMark");
                                        cornerMarkCount += cornerMark;
                                    }
                                }
                            }
                        }
                        // A total of 0 hides the dot; the text is set even then.
                        ivDot4.setVisibility(cornerMarkCount > 0 ? View.VISIBLE : View.GONE);
                        ivDot4.setText(cornerMarkCount + "");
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

    @Override
    protected void onDestroy() {
        // Each subscription is released only if bindEvent created it. The receivers are
        // unregistered before super.onDestroy.
        if (changeUserSubscription != null) changeUserSubscription.unsubscribe();
        if (newCountSubscription != null) newCountSubscription.unsubscribe();
        if (clearIconSubscription != null) clearIconSubscription.unsubscribe();
        if (disableSubscription != null) disableSubscription.unsubscribe();
        if (enableSubscription != null) enableSubscription.unsubscribe();
        myReceive.unregisterReceiver(cxt);
        unregisterReceiver(mainReceive);
        super.onDestroy();
    }

    /**
     * Dispatches a grid item by its module code. Most codes go through clickMoudleItem: an empty
     * url opens the mapped native screen, and a non-empty url opens a web page. The other codes
     * below handle their own login and status checks.
     */
    private void clickTopMenuItem(HomeFuncEntity.MenuEntity menu) {
        int m = menu.getModule();
        String url = menu.getUrl();
        String name = menu.getName();
        switch (m) {
            case 1://业务咨询
                MobclickAgent.onEvent(cxt, "index_func_consult_click");
                clickMoudleItem(url, name, new Intent(this, ChatActivity.class));
                break;
            case 2://投诉
                MobclickAgent.onEvent(cxt, "index_func_complain_click");
                clickMoudleItem(url, name, new Intent(this, ApprpostChoose.class));
                break;
            case 3://快递信件
                MobclickAgent.onEvent(cxt, "index_func_post_click");
                clickMoudleItem(url, name, new Intent(this, BagListActivity.class)
                        .putExtra("uid", AppConfig.getInstance().getUid()));
                break;
            case 4://维修任务
                MobclickAgent.onEvent(cxt, "index_func_fix_click");
                clickMoudleItem(url, name, new Intent(this, TaskChooseActivity.class));
                break;
            case 5://访客通行
                MobclickAgent.onEvent(cxt, "index_func_guest_click");
                clickMoudleItem(url, name, new Intent(this, ThroughChooseActivity.class));
                break;
            case 8:
                clickMoudleItem(url, name, new Intent(this, PaymentParkActivity.class));
                break;
            case 10://投票选举
                clickMoudleItem(url, name, new Intent(this, VoteActivity.class)
                        .putExtra("uid", AppConfig.getInstance().getUid()));
                break;
            case 11:
                // For module 11 with no url, only logged-out users are sent to login; a logged-in
                // user gets no action.
                if (StringUtils.isEmpty(url)) {
                    if (AppConfig.getInstance().getUid() <= 0) {
                        toLoginActivity();
                    }

                } else {
                    if (AppConfig.getInstance().getUid() > 0) {
                        startH5(url, name);
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            case 14://蓝牙门禁
                if (StringUtils.isEmpty(url)) {
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            // The door screen opens only after the Bluetooth permission is
                            // granted. A denial shows a toast.
                            Acp.getInstance(cxt).request(new AcpOptions.Builder()
                                            .setPermissions(Manifest.permission.BLUETOOTH)
                                            .build(),
                                    new AcpListener() {
                                        @Override
                                        public void onGranted() {
                                            Intent i = new Intent(cxt, DoorActivity.class);
                                            i.putExtra("uid", AppConfig.getInstance().getUid());
                                            startActivity(i);
                                        }

                                        @Override
                                        public void onDenied(List<String> permissions) {
                                            T.showShort("没有权限");
                                        }
                                    });
                        }
                    } else {
                        toLoginActivity();
                    }
                } else {
                    if (AppConfig.getInstance().getUid() > 0) {
                        startH5(url, name);
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            case 15://生活缴费
                MobclickAgent.onEvent(cxt, "index_func_lifefee_click");
                clickMoudleItem(url, name, new Intent(this, PaymentLifeActivityNew.class));
                break;
            case 17://开通业务
            {
                MobclickAgent.onEvent(cxt, "index_func_openings_click");
                if (StringUtils.isEmpty(url)) {
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            startActivity(new Intent(this, AccountActivity.class)
                                    .putExtra("uid", AppConfig.getInstance().getUid()));
                        }
                    } else {
                        toLoginActivity();
                    }

                } else {
                    // Zone, house and user ids come from AppController's static fields, while the
                    // zone name comes from AppConfig. Every parameter is appended with a leading
                    // '&', so the url is expected to already have a query string.
                    String c_url = url + "&apptype=android&zoneId=" + AppController.zid + "&appType=android&houseId=" + AppController.houseId + "&uId=" + AppController.uid + "&jumpType=1&zoneName=" + AppConfig.getInstance().getKeyValue("zone_name");
                    String c_text = name;
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            MainWebViewActivity.navTo(this, c_url, c_text);
                        }
                    } else {
                        toLoginActivity();
                    }
                }
            }
            break;
            case 18:
                MobclickAgent.onEvent(cxt, "index_func_document_click");
                if (StringUtils.isNotEmpty(url)) {
                    // The mobile and token are appended with a leading '&' to a url that already
                    // has a query string. With an empty url this entry does nothing.
                    String add = "&mobile=" + AppConfig.getInstance().getMobile()
                            + "&token=" + AppConfig.getInstance().getToken();
                    String c_url = url + add;
                    String c_text = name;
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            MainWebViewActivity.navTo(this, c_url, c_text);
                        }
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            case 19://停车场地图
                MobclickAgent.onEvent(cxt, "index_func_parking_click");
                clickMoudleItem(url, name, new Intent(this, ParkInfoMapActivity.class));
                break;
            case 20://安防中心
            {
                MobclickAgent.onEvent(cxt, "index_func_protect_click");
                String c_url = url;
                // For module 20, a non-empty url opens the web page without the login or status
                // checks used elsewhere.
                if (StringUtils.isEmpty(c_url)) {
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            HomeLandListActivity.navTo(this);
                        }
                    } else {
                        toLoginActivity();
                    }

                } else {
                    String c_text = name;
                    MainWebViewActivity.navTo(this, c_url, c_text);
                }
            }
            break;
            case 21://在线审批
                MobclickAgent.onEvent(cxt, "index_func_approve_click");
                if (StringUtils.isNotEmpty(url)) {
                    // Unlike the other web entries, this url gets its public parameters from
                    // StringUtils rather than being built here.
                    String c_url_approval = StringUtils.getRequestPublicParams(url);
                    String c_text = name;
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            MainWebViewActivity.navTo(this, c_url_approval, c_text);
                        }
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            case 22:
                MobclickAgent.onEvent(cxt, "index_func_date_click");
                if (StringUtils.isNotEmpty(url)) {
                    String add = "&mobile=" + AppConfig.getInstance().getMobile()
                            + "&token=" + AppConfig.getInstance().getToken()
                            + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id");
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            MainWebViewActivity.navTo(this, url + add, name);
                        }
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            case 23://上报
                MobclickAgent.onEvent(cxt, "index_func_event_click");
                clickMoudleItem(url, name, new Intent(this, ReportActivity.class));
                break;
            case 99: {
                //等待开发
                DialogStayWaiting dialogStayWaiting = new DialogStayWaiting(cxt, name);
                dialogStayWaiting.show();
            }
            break;
            case 100://H5
                if (StringUtils.isNotEmpty(url)) {
                    // Appends the user, zone and house values as extra query parameters. The base
                    // url must already contain '?' because the first added parameter starts with
                    // '&'.
                    String add = "&mobile=" + AppConfig.getInstance().getMobile()
                            + "&token=" + AppConfig.getInstance().getToken()
                            + "&zoneId=" + AppConfig.getInstance().getKeyInt("zone_id")
                            + "&zoneName=" + AppConfig.getInstance().getZoneName()
                            + "&userId=" + AppConfig.getInstance().getUid()
                            + "&houseInfoId=" + AppConfig.getInstance().getHouseId();
                    String c_url_data = url + add;
                    String c_text = name;
                    if (AppConfig.getInstance().getUid() > 0) {
                        if (isStatus()) {
                            return;
                        } else {
                            MainWebViewActivity.navTo(this, c_url_data, c_text);
                        }
                    } else {
                        toLoginActivity();
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * An empty url opens the given native intent, behind login and the status gate. A non-empty
     * url goes to startH5, which applies the same gate before opening the web page.
     */
    private void clickMoudleItem(String url, String name, Intent intent) {
        if (StringUtils.isEmpty(url)) {
            if (AppConfig.getInstance().getUid() > 0) {
                if (isStatus()) {
                    return;
                } else {
                    Utils.gotoActWithAni(this, intent);
                }
            } else {
                toLoginActivity();
            }

        } else {
            startH5(url, name);
        }
    }

    public class MainReceive extends BroadReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked again inside the receiver. A matching broadcast refreshes both
            // the launcher-icon badge and the home-tab dot.
            if (intent.getAction().equals("cn.norrotra.pushsend")) {
                getDot();
                getMyHomeTabMark();
            }
        }

    }
}
