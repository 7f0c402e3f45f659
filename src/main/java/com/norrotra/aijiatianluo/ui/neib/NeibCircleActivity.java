package com.norrotra.aijiatianluo.ui.neib;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.util.ArrayMap;
import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.circle.CircleBanner;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.main.HomeActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.ui.neib.adapter.BaseFragmentPagerAdapter;
import com.norrotra.aijiatianluo.ui.other.MessageActivity;
import com.norrotra.aijiatianluo.ui.sunlight.SunlightActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.LMBanners;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.NeibUrlImgAdapter;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.transformer.TransitionEffect;
import com.norrotra.aijiatianluo.widget.newbanner.adapter.utils.ScreenUtils;
import com.norrotra.aijiatianluo.widget.view.DialogCircle;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogRelease;
import com.norrotra.aijiatianluo.widget.view.NickSettingDialog;
import com.norrotra.aijiatianluo.widget.view.NickView;
import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;

/**
 * Neighborhood-circle screen: a banner carousel above a tab strip and pager whose channels come
 * from the server, with a cached copy used when offline. The static instance lets other screens
 * reach the live activity; it is null once the activity is destroyed.
 */
public class NeibCircleActivity extends AppCompatActivity {
    public static NeibCircleActivity instance = null;
    private Context cxt;
    private PagerSlidingTabStrip tabs;
    /**
     * Static so other code can reach the pager; onDestroy clears it, so callers must expect null
     * after destruction.
     */
    public static ViewPager mViewPager;
    public BaseFragmentPagerAdapter mAdapter;
    public DialogCircle dialogCircle;
    public NickView nickView;
    protected ProgressDialog progressDialog;
    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.nickname)
    TextView mNickname;
    private LMBanners mXBanner;
    /**
     * TITLES and Tags are parallel arrays: index i gives the title and comma-separated type list
     * of channel i. Tags must have at least as many entries as TITLES, or building the fragments
     * fails on Tags[i].
     */
    public String[] TITLES = {"全部", "表扬投诉", "公共报修"};
    public String[] Tags = {"1,2,3,4,5", "1,2", "3"};
    private NickSettingDialog nickDialog;
    private ImageView iv_dot, iv_dot2;
    List<Fragment> mFragmentList;
    private TextView iv_dot4;
    private Subscription tabSubscription, bannerSubscription, bannerAndTabSubscription;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_neib_new);
        cxt = this;
        instance = this;
        // This runs after setContentView because it reads the first child of the content frame. It
        // runs before binding because it may insert a status-bar view at index 0.
        setStatusBar();
        ButterKnife.bind(this);
        initToolbar();
        // The cached tab and tag strings are loaded before initTagAndTab, so the offline path
        // builds channels from the cache rather than the defaults.
        getExtraData();
        // This must precede initTagAndTab, which uses mViewPager and tabs.
        initView();
        initTagAndTab();
        initReceiver();
        if (AppController.getInstance().isNetworkConnected()) {
            getBanner();
        } else {
            mXBanner.setVisibility(View.GONE);
        }
        // The NickView prompt is shown only while the stored "nick_opt" value is 0.
        if (AppConfig.getInstance().getKeyInt("nick_opt") == 0) {
            if (nickView == null)
                nickView = new NickView((Activity) cxt);
            nickView.show();
        }
    }

    private void initToolbar() {
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                Log.d("xuanfu", "" + verticalOffset);
                // AppBarLayout reports 0 when fully expanded and -totalScrollRange when fully
                // collapsed. Only those two end states enable refresh; every offset in between
                // posts "disable". If the scroll range is 0, offset 0 is treated as open, because
                // open is checked first.
                if (verticalOffset == 0 || verticalOffset == -appBarLayout.getTotalScrollRange()) {
                    if (isAppBarLayoutOpen(verticalOffset)) {
                        //展开
                        RxBus.getDefault().postEvent("rx_bus_neib_set_resresh_open");

                    } else if (isAppBarLayoutClose(appBarLayout, verticalOffset)) {
                        //关闭
                        RxBus.getDefault().postEvent("rx_bus_neib_set_resresh_close");

                    } else {
                        //不展开也不关闭，暂不开启下拉
                        RxBus.getDefault().postEvent("rx_bus_neib_set_resresh_disable");

                    }
                } else {
                    //滑动中，不展开也不关闭
                    RxBus.getDefault().postEvent("rx_bus_neib_set_resresh_disable");
                }

            }
        });
    }

    private void initReceiver() {
        tabSubscription = RxBus.getDefault()
                .registOnUiThread("rx_bus_refresh_tab")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        // This repeats getExtraData: it re-reads the cached strings and then
                        // replaces the adapter, which rebuilds every channel fragment.
                        String tab = AppConfig.getInstance().getTab();
                        if (!StringUtils.isEmpty(tab)) {
                            TITLES = tab.split(",");
                        }
                        String tag = AppConfig.getInstance().getTag();
                        if (!StringUtils.isEmpty(tag)) {
                            Tags = tag.split("/", -1);
                        }
                        initFragmentData();

                        mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
                        mViewPager.setAdapter(mAdapter);
                        tabs.setViewPager(mViewPager);
                    }
                });
        bannerSubscription = RxBus.getDefault()
                .registOnUiThread("rx_bus_refresh_circle_banner")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        getBanner();
                    }
                });
        bannerAndTabSubscription = RxBus.getDefault()
                .registOnUiThread("rx_bus_refresh_circle_banner_and_tab")
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Action1<Object>() {

                    @Override
                    public void call(Object o) {
                        getBanner();
                        // This re-fetches the tabs, and a successful fetch also rebuilds the
                        // pager.
                        initTagAndTab();
                    }
                });
    }

    /**
     * 获取轮播(滚动)图片信息
     */
    private void getBanner() {
        // When offline, only a toast is shown; the banner keeps whatever state it had.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "banner?zoneId=" + AppConfig.getInstance().getKeyInt("zone_id");

            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "banner", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    try {
                        JSONObject jsonObject = new JSONObject(response);
                        if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                            JSONArray data = jsonObject.optJSONArray("data");
                            // An empty or missing "data" array hides the banner. A non-OK code
                            // leaves its visibility unchanged and shows the server "msg". A JSON
                            // parse error is only logged.
                            if (data != null && data.length() > 0) {
                                List<CircleBanner> listBlocks = new Gson().fromJson(data.toString(), new TypeToken<List<CircleBanner>>() {
                                }.getType());
                                mXBanner.setVisibility(View.VISIBLE);
                                initBanner(listBlocks);
                            } else {
                                mXBanner.setVisibility(View.GONE);
                            }

                        } else {
                            T.showShort(jsonObject.optString("msg"));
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
        } else {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    T.showShort("网络不给力");
                }
            });
        }
    }

    private void initBanner(List<CircleBanner> turnEntities) {
        mXBanner.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, ScreenUtils.dip2px(this, 160.0F)));
        mXBanner.isGuide(false);   //是否开启引导  设置引导图
        mXBanner.setAutoPlay(true);   //是否自动轮播
        mXBanner.setVertical(false);   //是否垂直滚动播放
        mXBanner.setScrollDurtion(800);   //页面滚动时长
        mXBanner.setIndicatorBottomPadding(15);
        mXBanner.setIndicatorWidth(5);
        mXBanner.setHoriZontalTransitionEffect(TransitionEffect.Default);//滚动动画效果
        mXBanner.setDurtion(4000);//页面停留时间
        mXBanner.setIndicatorPosition(LMBanners.IndicaTorPosition.BOTTOM_MID);
        // A null or empty list falls back to a single local placeholder image, so the carousel
        // never gets an empty adapter.
        if (turnEntities != null && turnEntities.size() > 0) {
            mXBanner.setAdapter(new NeibUrlImgAdapter(cxt), turnEntities);
        } else {
            ArrayList<CircleBanner> temp = new ArrayList<>();
            CircleBanner entity = new CircleBanner();
            entity.setResId(R.drawable.iv_banner_first);
            temp.add(entity);
            mXBanner.setAdapter(new NeibUrlImgAdapter(cxt), temp);
        }
    }

    private void initView() {
        mXBanner = (LMBanners) findViewById(R.id.xbanner);
        iv_dot = (ImageView) findViewById(R.id.iv_dot);
        iv_dot2 = (ImageView) findViewById(R.id.iv_dot2);
        iv_dot4 = (TextView) findViewById(R.id.iv_dot4);
        findViewById(R.id.line_home).setOnClickListener(neibclick);
        findViewById(R.id.line_index).setOnClickListener(neibclick);
        findViewById(R.id.rl_sunlight_property).setOnClickListener(neibclick);
        findViewById(R.id.rl_release).setOnClickListener(neibclick);

        tabs = (PagerSlidingTabStrip) findViewById(R.id.tabs);
        mViewPager = (ViewPager) findViewById(R.id.pager);
        // Requested limit is 0; the pager's own minimum decides how many neighbor pages stay
        // loaded.
        mViewPager.setOffscreenPageLimit(0);
        tabs.setIndicatorColor(getResources().getColor(R.color.main_text_color_indicator));
        tabs.setTextSelectColor(getResources().getColor(R.color.main_text_color_indicator));
        tabs.setTextColor(getResources().getColor(R.color.main_text_color_indicator_noChoose));
        tabs.setIndicatorHeight(4);
        tabs.setTablinePadding(20);
        tabs.setTabPaddingLeftRight(18);
    }

    private void getExtraData() {
        String tab = AppConfig.getInstance().getTab();
        if (!StringUtils.isEmpty(tab)) {
            TITLES = tab.split(",");
        }
        String tag = AppConfig.getInstance().getTag();
        if (!StringUtils.isEmpty(tag)) {
            Tags = tag.split("/", -1);
        }
        // The returned intent is not used.
        getIntent();

    }

    private void initTagAndTab() {
        // When offline, fragments are built from whatever TITLES and Tags hold now: cached values,
        // or the defaults if nothing was cached.
        if (AppController.getInstance().isNetworkConnected()) {
            String url = "v2/feeds/tabs.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "tab_tag", new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (!StringUtils.isEmpty(response)) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                String tab = "";
                                String tag = "";
                                // Each entry adds "name," to tab and "types/" to tag. For example,
                                // entries (A, "1,2") and (B, "3") give tab "A,B," and tag
                                // "1,2/3/". TITLES drops the trailing empty piece, giving
                                // [A, B]; Tags keeps it, giving ["1,2", "3", ""].
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject one = (JSONObject) jsonArray.opt(i);
                                    tab = tab + one.optString("name") + ",";
                                    tag = tag + one.optString("types") + "/";
                                }
                                // Both strings are persisted when either differs from the cached
                                // one.
                                if (!AppConfig.getInstance().getTab().equals(tab)
                                        || !AppConfig.getInstance().getTag().equals(tag)) {
                                    AppConfig.getInstance().setTab(tab);
                                    AppConfig.getInstance().setTag(tag);
                                }
                                if (!StringUtils.isEmpty(tab)) {
                                    TITLES = tab.split(",");
                                }
                                if (!StringUtils.isEmpty(tag)) {
                                    Tags = tag.split("/", -1);
                                }
                                // The pager always gets a new adapter and a new fragment list,
                                // even when the tabs are unchanged.
                                initFragmentData();

                                mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
                                mViewPager.setAdapter(mAdapter);
                                tabs.setViewPager(mViewPager);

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
            initFragmentData();

            mAdapter = new BaseFragmentPagerAdapter(getSupportFragmentManager(), mFragmentList);
            mViewPager.setAdapter(mAdapter);
            tabs.setViewPager(mViewPager);

        }
    }

    private void initFragmentData() {
        mFragmentList = new ArrayList<>();
        // Two titles get dedicated fragments and ignore their tag. Every other title gets a list
        // fragment with its position, zone id, uid and comma-separated type list.
        for (int i = 0; i < TITLES.length; i++) {
            String temp_tag = Tags[i];
            String title = TITLES[i];
            Fragment fragment;
            if ("守护家园".equals(title)) {
                fragment = NeibGuardFragment.newInstance();
            } else if ("小区活动".equals(title)) {
                fragment = NeibAcFragment.newInstance();
            } else {
                fragment = NeibListFragment.newInstance(
                        i,
                        AppConfig.getInstance().getKeyInt("zone_id"),//小区编号
                        AppConfig.getInstance().getUid(),//uid
                        temp_tag,//tag 1,2,3,4,5
                        title);
            }
            mFragmentList.add(fragment);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
        if (mXBanner != null) {
            // The carousel timer runs only while the activity is in the foreground: it stops here,
            // restarts in onResume and is cleared in onStop.
            mXBanner.stopImageTimerTask();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        if (mXBanner != null) {
            mXBanner.startImageTimerTask();
        }
        String head_url = AppConfig.getInstance().getHeadImg_url();
        if (nickView != null)
            nickView.setHead(head_url);
        // The message-badge count is refreshed on every resume.
        getMyHomeTabMark();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (mXBanner != null) {
            mXBanner.clearImageTimerTask();
        }
    }

    @Override
    public void onBackPressed() {
        // Back sends the whole task to the background instead of finishing, so this activity and
        // its static references stay alive.
        this.moveTaskToBack(true);
    }

    /**
     * 获取家园新消息标记
     */
    public void getMyHomeTabMark() {
        if (AppController.getInstance().isNetworkConnected()) {
            String url = new StringBuilder()
                    .append("consumerHome/myTabMenu.do")
                    .append("?")
                    .toString();
            VolleyManager.RequestGet(StringUtils.urlMigrate(url),
                    "my_tab_menu", new VolleyInterface(cxt) {

                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                JSONArray jsonArray = jsonObject.optJSONArray("data");
                                int cornerMarkCount = 0;
                                // All cornerMark values across the nested arrays are summed,
                                // skipping entries whose id is 12. For example, [[{id 3, 2}, {id
                                // 12, 5}], [{id 7, 1}]] gives 3. A total of 0 or less hides the
                                // badge.
                                if (jsonArray != null && jsonArray.length() > 0) {
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONArray tabs = jsonArray.optJSONArray(i);
                                        for (int j = 0; j < tabs.length(); j++) {
                                            JSONObject tabsJSONObject = tabs.getJSONObject(j);
                                            if (tabsJSONObject.optInt("id") != 12) {//id 为 12 的不计入
                                                int cornerMark = tabsJSONObject.optInt("cornerMark");
                                                cornerMarkCount = cornerMarkCount + cornerMark;
                                            }
                                        }
                                    }
                                }
                                iv_dot4.setVisibility(cornerMarkCount > 0 ? View.VISIBLE : View.GONE);
                                iv_dot4.setText(cornerMarkCount + "");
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

    /*
     *  切换到与发布类型对应的频道
     * */
    public void setNeedRefresh(String type) {
        // Each Tags entry is split on commas and compared exactly with type. The break leaves only
        // the inner loop, so when several channels contain the type the pager ends on the last
        // one. With the default Tags and type "3", it moves to 0 and then to 2.
        for (int key = 0; key < Tags.length; key++) {
            String[] sp_tag = Tags[key].split(",");
            for (String temp_type : sp_tag) {
                if (temp_type.equals(type)) {//发布的信息与该频道对应了
                    if (mViewPager.getCurrentItem() != key) {
                        mViewPager.setCurrentItem(key);
                    }
                    break;
                }
            }
        }
    }

    public void setNeedMove() {
    }

    View.OnClickListener neibclick = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.li_message://消息页
                    Intent i = new Intent(cxt, MessageActivity.class);
                    i.putExtra("uid", AppConfig.getInstance().getUid());
                    startActivity(i);
                    break;

                case R.id.line_index://进入首页
                    Intent t = new Intent(cxt, MainActivityNew2.class);
                    // REORDER_TO_FRONT brings an existing instance of the target activity forward
                    // instead of stacking a new one.
                    t.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(t);
                    break;
                case R.id.rl_sunlight_property:
                    Intent sunIntent = new Intent(cxt, SunlightActivity.class);
                    cxt.startActivity(sunIntent);

                    break;
                case R.id.rl_release:
                    new DialogRelease(cxt);
                    break;
                case R.id.line_home://进入home页
                    Intent h = new Intent(cxt, HomeActivity.class);
                    h.putExtra("uid", AppConfig.getInstance().getUid());
                    h.addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
                    startActivity(h);
                    break;
                default:
                    break;
            }
        }
    };

    private void postDetail(String nick) {
        // An empty nick is rejected before any request is made.
        if (nick.equals("")) {
            T.showShort("内容不能为空");
        } else {
            Map<String, String> params = new ArrayMap<>();
            params.put("uid", String.valueOf(AppConfig.getInstance().getUid()));
            params.put("nick", nick);
            VolleyManager.RequestPost(StringUtils.url("feed_my_brief"),
                    "modfiy", params, new VolleyInterface(cxt, true) {

                        @Override
                        public void onMySuccess(String response) {
                            // Only the exact body {"status":0} counts as rejection. Any other
                            // body, whatever its contents, is treated as success: the nick is
                            // stored, an open NeibMsgActivity is updated and DialogCircle is
                            // shown.
                            if (response.equals("{\"status\":0}")) {
                                T.showShort(getString(R.string.txt_nick_tip));
                            } else {
                                T.showShort("昵称设置成功");
                                if (nickDialog != null)
                                    nickDialog.dismiss();
                                AppConfig.getInstance().setNick(nick);
                                if (NeibMsgActivity.instance != null)
                                    NeibMsgActivity.instance.setName(nick);

                                dialogCircle = new DialogCircle((Activity) cxt);
                                dialogCircle.show();
                            }
                        }

                        @Override
                        public void onMyError(VolleyError error) {
                            T.showShort("修改失败!");
                            L.d("err=" + error.getMessage());
                        }
                    }
            );
        }
    }


    /**
     * Returns true when the user is blocked: status 0 opens the confirm dialog, and every other
     * value of 1 or below shows the "verifying" toast. Above 1 returns false with no UI.
     */
    private boolean isStatus() {//0:未验证，1:认证中
        if (AppConfig.getInstance().getStatus() <= 1) {
            if (AppConfig.getInstance().getStatus() == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm((Activity) cxt, AppConfig.getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
            return true;
        }
        return false;
    }


    @Override
    protected void onDestroy() {
        // The static references are released so other code stops reaching this destroyed activity.
        if (tabSubscription != null) tabSubscription.unsubscribe();
        if (bannerSubscription != null) bannerSubscription.unsubscribe();
        if (bannerAndTabSubscription != null) bannerAndTabSubscription.unsubscribe();
        this.instance = null;
        super.onDestroy();
        mViewPager = null;
    }

    //版本Android 5 以上，设置沉浸式状态栏颜色
    @TargetApi(21)
    protected void setStatusBar() {
        Window window = getWindow();
        int statusBarHeight = getStatusBarHeight();
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        //android版本5.0以上的处理方案
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_bd));
            // On 5.0 and later, the first child of the content frame, not the frame itself, fits
            // system windows, so it is padded below the colored status bar.
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                //注意不是设置ContentView的FitsSystemWindows, 而是设置ContentView的第一个子View
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        }
        //android版本4.4以上5.0以下的处理方案
        else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                // On 4.4 the status bar is translucent. The first child is pushed down by one
                // status-bar height unless it already has that margin or is itself the status-bar
                // view.
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
                    //不预留系统空间
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }
            View statusBarView = mContentView.getChildAt(0);
            // A first child whose height equals the status-bar height is taken as a view added by
            // an earlier call; it is only recolored, so repeated calls do not stack views.
            if (statusBarView != null && statusBarView.getLayoutParams() != null && statusBarView.getLayoutParams().height == statusBarHeight) {
                //避免重复调用时多次添加View
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                return;
            }
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
            mContentView.addView(statusBarView, 0, lp);
        }
    }

    protected int getStatusBarHeight() {
        try {
            // The status-bar height is read by reflection from the platform's internal dimension
            // resources.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            return getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            L.e("error", e.toString());
        }
        // If the reflection fails, 38 pixels is returned.
        return 38;
    }

    public static boolean isAppBarLayoutOpen(int verticalOffset) {
        // Offsets are 0 or negative, so this is true only at full expansion.
        return verticalOffset >= 0;
    }

    public static boolean isAppBarLayoutClose(AppBarLayout appBarLayout, int verticalOffset) {
        // True at full collapse, when the offset's magnitude equals the total scroll range.
        return appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }
}
