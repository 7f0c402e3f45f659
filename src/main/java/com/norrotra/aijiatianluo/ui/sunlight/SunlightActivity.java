/*
 * Runs the sunshine screen: onCreate styles the status bar, binds views with ButterKnife, and sets
 * up a toolbar and a four-page tab strip of IncomeOutFragment pages. It also adds an app bar
 * offset listener that posts refresh-state strings on RxBus, then requests the balance data. The
 * balance response fills the income and expense text, shows or hides the rl_clilc_shou_zhi row and
 * sets jumpUrl, which showPayInfo later reads to choose between a web page and the account screen.
 * onResume requests the tab mark data that drives the iv_dot4 counter, and the four bottom rows
 * open other activities reordered to the front.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.android.volley.VolleyError;
import com.astuetz.PagerSlidingTabStrip;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.main.HomeActivity;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.other.AccountActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.T;
import com.norrotra.aijiatianluo.util.Utils;
import com.norrotra.aijiatianluo.widget.view.DialogConfirm;
import com.norrotra.aijiatianluo.widget.view.DialogRelease;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;

/**
 * 阳光面板
 */
public class SunlightActivity extends AppCompatActivity {
    @BindView(R.id.iv_zhichu_money)
    ImageView mIvOutMoney;
    @BindView(R.id.iv_shouru_money)
    ImageView mIvInMoney;
    @BindView(R.id.tv_zhichu_money)
    TextView mTvOutMoney;
    @BindView(R.id.tv_shouru_money)
    TextView mTvInMoney;
    @BindView(R.id.tabs)
    PagerSlidingTabStrip tabs;
    @BindView(R.id.pager)
    ViewPager pager;
    private MySunlightPagerAdapter adapter;
    /**
     * Also sets the page count, and position i here lines up with the fragment type chosen for
     * position i in getItem.
     */
    private String[] TITLES = {"报修", "报事", "投诉", "表扬"};
    @BindView(R.id.rl_clilc_shou_zhi)
    RelativeLayout rl_clilc_shou_zhi;
    /**
     * Stays null until the balance response arrives; showPayInfo branches on whether
     * StringUtils.isEmpty accepts it.
     */
    private String jumpUrl;
    /**
     * A TextView rather than an image, because it shows the summed mark count from
     * getMyHomeTabMark.
     */
    @BindView(R.id.iv_dot4)
    TextView iv_dot4;
    @BindView(R.id.iv_dot2)
    ImageView iv_dot2;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;
    @BindView(R.id.appbar)
    AppBarLayout mAppbar;
    @BindView(R.id.collapsing_toolbar)
    CollapsingToolbarLayout mCollapsingToolbar;
    @BindView(R.id.nickname)
    TextView mNickname;
    @BindView(R.id.tv_notice_income)
    TextView mTvNoticeIncome;
    /**
     * Set to this in onCreate and back to null in onDestroy.
     */
    public static SunlightActivity instance = null;

    private Context cxt;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before setStatusBar, which reads the content view's first
        // child.
        setContentView(R.layout.activity_sunlight);
        setStatusBar();
        instance = this;
        cxt = this;
        // Binding must precede setSupportActionBar, setXuFuListener and initTabsAndViewPager,
        // which all use bound fields; cxt must be set before initData hands it to VolleyInterface.
        ButterKnife.bind(this);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(false); //左上角返回按钮，如果用不到箭头也会占着位置

        setXuFuListener();

        initTabsAndViewPager();
        initData();
    }


    /**
     * Requests the public balance. On a response whose code StringUtils.isResponseOK accepts, it
     * reads expend, income, mmm, needToShow and url from data and updates the header views;
     * otherwise the response's msg is passed to T.showShort.
     */
    private void initData() {
        // 阳光面板
        String url = "sunshine/balanceOfPublic.do?";
        if (AppController.getInstance().isNetworkConnected()) {
            VolleyManager.RequestGet(StringUtils.urlMigrate(url), "shou_zhi",
                    new VolleyInterface(cxt) {

                        @Override
                        public void onMySuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                if (StringUtils.isResponseOK(jsonObject.optString("code"))) {
                                    JSONObject data = jsonObject.optJSONObject("data");
                                    String expend = data.optString("expend");
                                    String income = data.optString("income");
                                    String time = data.optString("mmm");
                                    boolean needToShow = data.optBoolean("needToShow");
                                    // 跳转的路径
                                    jumpUrl = data.optString("url");
                                    // When needToShow is false the row is hidden, so showPayInfo
                                    // cannot be clicked in that case.
                                    rl_clilc_shou_zhi.setVisibility(needToShow ? View.VISIBLE : View.GONE);

                                    mTvInMoney.setText(income);
                                    mTvOutMoney.setText(expend);
                                    // An empty mmm gives just 收支公开, and a value X gives X收支公开.
                                    mTvNoticeIncome.setText(StringUtils.isEmpty(time) ? "收支公开" : time + "收支公开");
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


    /**
     * 初始化tabs及viewpager
     */
    private void initTabsAndViewPager() {
        adapter = new MySunlightPagerAdapter(getSupportFragmentManager());
        pager.setOffscreenPageLimit(0);
        pager.setAdapter(adapter);
        // 设置选中的indicator颜色
        tabs.setIndicatorColor(getResources().getColor(R.color.main_text_color_indicator));
        // 设置选中的Text的颜色
        tabs.setTextSelectColor(getResources().getColor(R.color.main_text_color_indicator));
        // 设置未选中的Text的颜色
        tabs.setTextColor(getResources().getColor(R.color.main_text_color_indicator_noChoose));
        // 设置Indicator的高度
        tabs.setIndicatorHeight(4);
        tabs.setTablinePadding(20);
        // 设置每个Tab的左右Padding
        tabs.setTabPaddingLeftRight(18);

        // Called last because the strip reads the pager's adapter to build one tab per page title,
        // so the adapter must already be set.
        tabs.setViewPager(pager);
    }

    /**
     * 跳转到对应的模块
     * 点击不同布局，跳转不同的详情页面
     */
    @OnClick(R.id.line_index)
    public void jumpToMainActivity(View view) {
        // FLAG_ACTIVITY_REORDER_TO_FRONT brings an existing MainActivityNew2 forward instead of
        // stacking a new one.
        Intent i = new Intent(cxt, MainActivityNew2.class);
        i.addFlags(i.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Utils.gotoActWithAniZero((Activity) cxt, i);
    }

    /**
     * 发布跳转
     */
    @OnClick(R.id.rl_release)
    public void jumpToRelease(View view) {
        // The instance is not kept, so this activity has no handle to the dialog afterwards.
        new DialogRelease(cxt);
    }

    @OnClick(R.id.line_circle)
    public void jumpToCircle(View view) {
        // Passes AppConfig's uid and the stored zone_id int so the circle screen opens for that
        // user and zone.
        Intent i = new Intent(cxt, NeibCircleActivity.class);
        i.putExtra("uid", AppConfig.getInstance().getUid());
        i.putExtra("zid", AppConfig.getInstance().getKeyInt("zone_id"));
        i.addFlags(i.FLAG_ACTIVITY_REORDER_TO_FRONT);
        Utils.gotoActWithAniZero((Activity) cxt, i);
    }

    @OnClick(R.id.line_home)
    public void jumpToMyTab(View view) {
        // Same reorder-to-front pattern as the other bottom rows, carrying only uid.
        Utils.gotoActWithAniZero((Activity) cxt,
                new Intent(cxt, HomeActivity.class).putExtra("uid",
                        AppConfig.getInstance().getUid()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
    }


    /**
     * 查看个人的收支信息
     */
    @OnClick(R.id.rl_clilc_shou_zhi)
    public void showPayInfo(View view) {
        // 统计
        MobclickAgent.onEvent(cxt, "sunshine_money_click");
        // 当url为空时跳转到默认的收支页面，否则跳转到指定页面
        if (StringUtils.isEmpty(jumpUrl)) {
            // 进行登录判断
            if (AppConfig.getInstance().getUid() > 0) {
                // 判断认证状态
                if (!isStatus()) {
                    // Reached only with a uid above 0 and isStatus false, that is, a status above
                    // 1; for status 1 or below, isStatus has already shown its own prompt.
                    startActivity(new Intent(this, AccountActivity.class).putExtra("uid", AppConfig.getInstance().getUid()));
                }
            } else {
                // A uid of 0 or below counts as not logged in.
                startActivity(getLoginIntent());
            }
        } else {
            // Parameters are appended with & rather than ?, so jumpUrl must already carry a query:
            // for jumpUrl page?a=1 the result starts page?a=1&apptype=android&zoneId=. Both
            // apptype and appType are sent.
            String c_url = jumpUrl + "&apptype=android&zoneId="
                    + AppController.zid + "&appType=android&houseId=" + AppController.houseId
                    + "&uId=" + AppController.uid + "&jumpType=1&zoneName=" + AppConfig.getInstance().getKeyValue("zone_name");
            //进行页面跳转
            if (AppConfig.getInstance().getUid() > 0) {
                if (!(isStatus())) {
                    MainWebViewActivity.navTo(SunlightActivity.this, c_url, "收支公开");
                }
            } else {
                // Unlike the empty-url branch, the login screen is opened through
                // Utils.gotoActWithAni here.
                Utils.gotoActWithAni((Activity) cxt, getLoginIntent());
            }
        }
    }

    /**
     * 判断认证状态，未认证时弹出确认框，认证中时提示等待
     *
     * @return true 拦截  false  不拦截
     */
    private boolean isStatus() {
        boolean blocked;
        // Status 0 shows DialogConfirm for the uid, and any other value up to 1 (1 or negative)
        // shows the waiting message. Both cases return true, so the caller opens nothing; values
        // above 1 return false.
        if (AppConfig.getInstance().getStatus() <= 1) {
            if (AppConfig.getInstance().getStatus() == 0) {
                DialogConfirm dialogConfirm = new DialogConfirm((Activity) cxt, AppConfig
                        .getInstance().getUid());
                dialogConfirm.show();
            } else {
                T.showShort("认证中，请耐心等待");
            }
            blocked = true;
        } else {
            blocked = false;
        }
        return blocked;
    }

    private Intent getLoginIntent() {
        return new Intent(cxt, LoginActivity.class);
    }

    @Override
    protected void onDestroy() {
        // Clearing instance stops the static field from keeping this destroyed activity and its
        // views reachable.
        pager = null;
        instance = null;
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // MobclickAgent.onResume and onPause are paired so that session time is counted for this
        // screen.
        MobclickAgent.onResume(this);
        //获取个人小区红点标记数据
        if (AppController.getInstance().isNetworkConnected()) {
            // Runs on every resume, so the counter is refetched after returning from any screen
            // opened from here.
            getMyHomeTabMark();
        } else {
            T.showShort("网络不给力");
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    /**
     * Fetches the tab menu: data is an array of arrays of items, and the cornerMark of every item
     * whose id is not 12 is summed. For items (id 3, mark 2), (id 12, mark 5) and (id 7, mark 1)
     * the count is 3, so iv_dot4 becomes visible showing 3; a total of 0 hides it.
     */
    private void getMyHomeTabMark() {
        if (AppController.getInstance().isNetworkConnected()) {
            String mUrl = "consumerHome/myTabMenu.do?";
            VolleyManager.RequestGet(StringUtils.urlMigrate(mUrl), "my_tab_menu", new VolleyInterface(
                    cxt) {
                @Override
                public void onMySuccess(String result) {
                    try {
                        JSONObject dataJson = new JSONObject(result);
                        JSONArray dataArray = dataJson.optJSONArray("data");
                        // 标记的总个数
                        int cornerMarkCount = 0;
                        // 这部分数据就是决定那些模块要显示红点
                        if (dataArray != null && dataArray.length() > 0) {
                            for (int i = 0; i < dataArray.length(); i++) {
                                JSONArray cVertical = dataArray.optJSONArray(i);
                                // A missing inner array or a non-object item throws here; the
                                // catch below then skips the iv_dot4 update, leaving it in its
                                // last state.
                                for (int j = 0; j < cVertical.length(); j++) {
                                    JSONObject cJsonObject = cVertical.getJSONObject(j);
                                    int cId = cJsonObject.optInt("id");
                                    if (cId != 12) {
                                        int cornerMark = cJsonObject.optInt("cornerMark");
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

    /**
     * 这个方法就是设置沉浸式，不然状态栏是透明的看不见内容----------以下代码是对不同的系统版本进行处理
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBar() {
        Window window = getWindow();
        // The height is read first because the KitKat branch uses it both as a margin and as the
        // height of the coloured bar view.
        int statusBarHeight = getStatusBarHeight();
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);

        // From Lollipop on, the status bar colour is set directly; the first child then fits
        // system windows so its content is laid out below the bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_bd));
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                ViewCompat.setFitsSystemWindows(mChildView, true);
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // On KitKat the bar can only be made translucent, so the first content child is pushed
            // down by statusBarHeight. This is skipped when its top margin already reaches that
            // value or when it is itself exactly that tall.
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView.getLayoutParams();
                if (lp != null && lp.topMargin < statusBarHeight && lp.height != statusBarHeight) {
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += statusBarHeight;
                    mChildView.setLayoutParams(lp);
                }
            }

            // A new blue_bd view of statusBarHeight is inserted at index 0 only if the first child
            // is not already that tall; otherwise that child is recoloured, so a repeat call
            // reuses the inserted bar rather than adding another.
            View statusBarView = mContentView.getChildAt(0);
            if (statusBarView == null || statusBarView.getLayoutParams() == null || statusBarView.getLayoutParams().height != statusBarHeight) {
                statusBarView = new View(this);
                ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, statusBarHeight);
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                mContentView.addView(statusBarView, 0, lp);
            } else {
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
            }
        }
    }

    // 不同屏幕下，状态栏高度不同，故动态取出进行设置高度
    protected int getStatusBarHeight() {
        // Looks up the status_bar_height id in com.android.internal.R$dimen by reflection and
        // resolves it to pixels for this display. Any failure along the way passes the exception
        // text to L.e and returns 38.
        int result = 38;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object o = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(o).toString());
            result = getResources().getDimensionPixelSize(x);
        } catch (Exception e1) {
            L.e("error", e1.toString());
        }
        return result;
    }

    public class MySunlightPagerAdapter extends FragmentPagerAdapter {
        public MySunlightPagerAdapter(FragmentManager fm) {
            super(fm);

        }

        @Override
        public Fragment getItem(int position) {
            // Positions 0 to 3 map to REPAIR, POST_THING, COMPLAIN and PRAISE in the order of
            // TITLES; FragmentPagerAdapter asks for a position only when no fragment for it exists
            // in the manager yet.
            return position == 0 ? IncomeOutFragment.newInstance("REPAIR") : position == 1 ? IncomeOutFragment.newInstance("POST_THING")
                    : position == 2 ? IncomeOutFragment.newInstance("COMPLAIN") : position == 3 ? IncomeOutFragment.newInstance("PRAISE")
                    : null;
        }

        @Override
        public int getCount() {
            return TITLES.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return TITLES[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // 不调用父类方法，已创建的Fragment不被销毁
        }
    }

    /**
     * 来获得布局内测位置与滑动距离的关系
     */
    public static boolean isAppBarLayoutOpen(int verticalOffset) {
        // 0 is the fully expanded position; the app bar reports negative offsets as it collapses.
        return verticalOffset >= 0;
    }

    public static boolean isAppBarLayoutClose(AppBarLayout appBarLayout, int verticalOffset) {
        // Compares magnitudes, so with a scroll range of 300 an offset of -300 counts as closed.
        return appBarLayout.getTotalScrollRange() == Math.abs(verticalOffset);
    }

    /**
     * Turns each app bar offset into one RxBus string. With a scroll range of 300, offset 0 posts
     * rx_bus_set_resresh_enable_open, -300 posts rx_bus_set_resresh_enable_close, and any offset
     * in between, such as -120, posts rx_bus_set_resresh_disable.
     */
    private void setXuFuListener() {

        mAppbar.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {

                Log.d("xuanfu", "" + verticalOffset);

                if (verticalOffset == 0 || verticalOffset == -appBarLayout.getTotalScrollRange()) {
                    //到达顶部或者底部时允许刷新，其他位置禁止刷新
                    if (isAppBarLayoutOpen(verticalOffset)) {
                        //展开状态，可下拉刷新
                        RxBus.getDefault().postEvent("rx_bus_set_resresh_enable_open");
                    } else if (isAppBarLayoutClose(appBarLayout, verticalOffset)) {
                        //折叠状态，可刷新
                        RxBus.getDefault().postEvent("rx_bus_set_resresh_enable_close");
                    } else {
                        RxBus.getDefault().postEvent("rx_bus_set_resresh_disable");
                    }
                } else {
                    RxBus.getDefault().postEvent("rx_bus_set_resresh_disable");
                }
            }
        });

    }

}
