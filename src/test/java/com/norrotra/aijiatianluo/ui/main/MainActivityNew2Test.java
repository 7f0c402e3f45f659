/*
 * Tests the home dashboard without the shared base class. Before each test it resets the event
 * bus, starts a new stub backend, points HttpConstant at it and stores a signed-out user; the
 * tests then build MainActivityNew2 through Robolectric. They cover filling and caching the
 * consumerHomeV3 data, pull-to-refresh and its failure path, badges, tile navigation, and signing
 * for a parcel from a home block. They also cover scan results, and the bottom bar and header,
 * which are gated by login and certification status. The helpers poll while idling the main
 * looper, click views, and read the next launched activity.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.cache.ACache;
import com.norrotra.aijiatianluo.ui.appraisal.AcceptedComplaintActivity;
import com.norrotra.aijiatianluo.ui.device.DeviceListActivity;
import com.norrotra.aijiatianluo.ui.homeland.DiscloseActivity;
import com.norrotra.aijiatianluo.ui.message.MessageActivityNew;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.publish.PublishedActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.register.RegMsgSecondActivityNew;
import com.norrotra.aijiatianluo.ui.scan.MipcaActivityCapture;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;
import com.norrotra.aijiatianluo.ui.report.ReportActivity;
import com.norrotra.aijiatianluo.ui.sunlight.SunlightActivity;
import com.norrotra.aijiatianluo.ui.task.TaskChooseActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;
import com.norrotra.aijiatianluo.widget.view.BadgeView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** 首页：consumerHomeV3 填充轮播、紧急通知、带角标的功能格和各区块并缓存，下拉刷新；底栏和标题栏按登录和认证打开各页 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNew2Test {

    /**
     * Shared by the stubs and by the backend.find lookups, so both always use the same endpoint
     * path.
     */
    private static final String HOME = "/migrate/consumerHome/consumerHomeV3.do";
    /**
     * A single reply that touches every area: noReadCount 1, an urgent message, one banner, and
     * two tiles with cornerMarks 3 and 120. It also has an express block that shows 2 of 3
     * parcels, a notice block, and an ad block with style code 100.
     */
    private static final String HOME_DATA = "{\"code\":\"111111\",\"data\":{\"homeFunc\":{\"noReadCount\":1,"
            + "\"urgentMessage\":\"3幢停水\",\"indexTurn\":[{\"banner\":\"b.png\",\"url\":\"\",\"title\":\"欢迎\"}],"
            + "\"menu\":[{\"module\":1,\"name\":\"客服咨询\",\"icon\":\"\",\"url\":\"\",\"cornerMark\":3},"
            + "{\"module\":3,\"name\":\"我的快递\",\"icon\":\"\",\"url\":\"\",\"cornerMark\":120}]},"
            + "\"homeBlock\":[{\"blockCode\":\"EXPRESS_LOG\",\"blockTitle\":\"我的快递\",\"blockStyleCode\":\"1\",\"blockShowCount\":2,"
            + "\"allData\":[{\"bizId\":1,\"preview\":\"SF1\"},{\"bizId\":2,\"preview\":\"SF2\"},{\"bizId\":3,\"preview\":\"SF3\"}]},"
            + "{\"blockCode\":\"ZONE_NOTICE\",\"blockTitle\":\"社区公告\",\"blockStyleCode\":\"4\",\"blockShowCount\":2,"
            + "\"allData\":[{\"content\":\"电梯年检\",\"childInfo\":\"http://h5.example/n?id=1\"}]},"
            + "{\"blockCode\":\"AD\",\"blockStyleCode\":\"100\",\"blockShowCount\":1,\"allData\":[{\"banner\":\"ad.png\"}]}]}}";

    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // the home screens of earlier tests are never destroyed: a bus of their own keeps them from this test's events
        ReflectionHelpers.setStaticField(RxBus.class, "defaultInstance", null);
        backend = new Backend(null).start(0, 0);
        // The app's HTTP and socket traffic are sent to the ports this stub reports.
        HttpConstant.setHost("127.0.0.1", backend.httpPort(), backend.socketPort());
        // Every test starts signed out (uid 0, status 3) and sets up its own user where it needs
        // one.
        user(0, 3);
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's stub, so that the next test's setUp starts a new one.
        backend.stop();
    }

    /**
     * Polls at most 250 times with 20 ms sleeps, about five seconds in all, idling the main looper
     * each round so callbacks posted from network threads can run. On timeout it returns silently,
     * and the assertion that follows fails instead.
     */
    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** uid 0 with status 3: signed out */
    private static void user(int uid, int status) {
        // The values stored here feed later checks: mobile 13800000000, zone 9, zone name 田螺苑,
        // house info 7 and token "tok" all reappear in the web tile URL, and the uid becomes its
        // userId.
        AppConfig.getInstance().saveUserInfo(uid, "张三", 1, 1, "田螺苑3幢", "13800000000", 7, 9, "田螺苑",
                status, 2, "", "", "tok", "杭州", "阿三");
        AppConfig.getInstance().setZoneName("田螺苑");
    }

    /**
     * Returns the class name of the next activity launch recorded by the application, or null when
     * nothing was started.
     */
    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String tap(Activity activity, int id) {
        // Clearing earlier launches first means a click that starts nothing yields null rather
        // than a stale intent.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        // Idles the looper so that click handlers which post their work finish before the launch
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void dashboardFillsFromTheServerIsCachedAndPullRefreshes() throws Exception {
        backend.put("GET " + HOME, HOME_DATA);
        final MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        final ACache cache = ACache.get(main, "main_data_cache_files");
        // The cache is written only after the reply has been handled, so waiting for it also means
        // the screen has been filled.
        await(() -> cache.getAsString("main_data_cache") != null);
        // The cache holds the raw reply body exactly as served.
        assertEquals(HOME_DATA, cache.getAsString("main_data_cache"));

        TextView urgent = main.findViewById(R.id.tv_table_name);
        assertEquals("3幢停水", urgent.getText().toString());
        assertEquals(View.VISIBLE, urgent.getVisibility());
        GridView tiles = main.findViewById(R.id.gv_list);
        assertEquals(2, tiles.getAdapter().getCount());
        TextView badge = tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.tv_tool_dot);
        // cornerMark 120 is shown as "99+", so the badge text is capped above 99.
        assertEquals("99+", badge.getText().toString());
        ViewGroup blocks = main.findViewById(R.id.pts_list);
        // The three blocks produce four children, with the express block at index 1 and the notice
        // block at index 2.
        assertEquals(4, blocks.getChildCount());
        assertEquals("我的快递", ((TextView) blocks.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        // blockShowCount 2 cuts the three parcels in allData down to two rows.
        assertEquals(2, ((RecyclerView) blocks.getChildAt(1).findViewById(R.id.list_item)).getAdapter().getItemCount());
        assertEquals("社区公告", ((TextView) blocks.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        // The relative names "b.png" and "ad.png" are fetched from the stub under /img/, so the
        // banner and the ad are both actually loaded.
        await(() -> backend.find("/img/b.png") != null && backend.find("/img/ad.png") != null);
        assertNotNull(backend.find("/img/b.png"));
        assertNotNull(backend.find("/img/ad.png"));

        // a finger pulls the page down from the top
        backend.clear();
        pull(main);
        await(() -> backend.find(HOME) != null);
        assertNotNull(backend.find(HOME));

        // a certified user's next start shows the cached page before (and without) a good answer
        user(42, 2);
        backend.put("GET " + HOME, "{\"code\":\"500\",\"msg\":\"busy\"}");
        // A new screen for a certified user shows two tiles right after setup, with no wait and
        // even though the server now answers code 500, so they come from the cached page.
        MainActivityNew2 again = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(2, ((GridView) again.findViewById(R.id.gv_list)).getAdapter().getCount());
    }

    /** A finger pulls the page down from the top. */
    private static void pull(Activity main) {
        // The press starts at the view's horizontal centre, a quarter of the way down from its top
        // in window coordinates. It then moves down 30 px ten times, 10 ms apart (300 px in all),
        // and releases at t+110. The events go through the decor view so that the normal dispatch
        // chain reaches the refresh view.
        View refresh = main.findViewById(R.id.x_refresh_view);
        int[] at = new int[2];
        refresh.getLocationInWindow(at);
        float x = at[0] + refresh.getWidth() / 2f, y = at[1] + refresh.getHeight() / 4f;
        View root = main.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        root.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            root.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + 30 * i, 0));
        }
        root.dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + 300, 0));
    }

    @Test
    public void aFailedLoadStopsThePullRefresh() throws Exception {
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        // Waits for the startup load first, so that after the clear only the pull's request is
        // recorded.
        await(() -> backend.find(HOME) != null);
        backend.clear();
        ViewGroup refresh = main.findViewById(R.id.x_refresh_view);
        pull(main);
        // Straight after the pull, the refresh view's first child has a positive height; the
        // failed load must shrink it back to 0.
        assertTrue(refresh.getChildAt(0).getLayoutParams().height > 0);
        await(() -> refresh.getChildAt(0).getLayoutParams().height == 0);
        assertNotNull(backend.find(HOME));
        assertEquals(0, refresh.getChildAt(0).getLayoutParams().height);
        // This test stubs no reply for HOME, and the failed load ends with this toast.
        assertEquals("服务器开小差", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void badgesShowUnreadNoticesAndMineSumsItsRowsButCoupons() throws Exception {
        // A certified user is set, so the dashboard loads both its badges and the mine tab data.
        user(42, 2);
        backend.put("GET " + HOME, HOME_DATA);
        // Mine badge worked value: 2 (id 3) + 1 (id 1) = 3; the 5 on id 12 is not counted.
        backend.put("GET /migrate/consumerHome/myTabMenu.do", "{\"code\":\"111111\",\"data\":[[{\"id\":3,\"cornerMark\":2},"
                + "{\"id\":12,\"cornerMark\":5}],[{\"id\":1,\"cornerMark\":1}]]}");
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        TextView mine = main.findViewById(R.id.iv_dot4);
        View message = main.findViewById(R.id.li_message);
        // The unread dot for noReadCount 1 is added by wrapping the message button in a
        // FrameLayout, where the dot is its second child.
        await(() -> "3".equals(mine.getText().toString()) && message.getParent() instanceof FrameLayout);
        assertEquals("3", mine.getText().toString());
        assertEquals(View.VISIBLE, mine.getVisibility());
        View dot = ((ViewGroup) message.getParent()).getChildAt(1);
        assertTrue(dot instanceof BadgeView);
        assertEquals(View.VISIBLE, dot.getVisibility());
        // Posting this event on the default bus hides the dot; resetting the bus in setUp keeps
        // screens from earlier tests from reacting to it.
        RxBus.getDefault().postEvent("rx_bus_clear_icon");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, dot.getVisibility());
    }

    /**
     * Returns the intent launched by clicking the grid item, or null if none was launched;
     * recorded launches are cleared first so that an earlier one cannot be mistaken for it.
     */
    private static Intent tapTile(GridView tiles, int position) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        tiles.performItemClick(tiles.getAdapter().getView(position, null, tiles), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    @Test
    public void tilesOpenTheirScreensAWebTileGetsTheUserAndComingSoonShowsItsDialog() throws Exception {
        user(42, 2);
        // Three tiles: module 3 opens a native screen, module 100 has a web URL, and module 99
        // opens nothing.
        backend.put("GET " + HOME, "{\"code\":\"111111\",\"data\":{\"homeFunc\":{\"menu\":["
                + "{\"module\":3,\"name\":\"我的快递\",\"icon\":\"\",\"url\":\"\"},"
                + "{\"module\":100,\"name\":\"社区生活\",\"icon\":\"\",\"url\":\"http://h5.example/life?from=app\"},"
                + "{\"module\":99,\"name\":\"敬请期待\",\"icon\":\"\",\"url\":\"\"}]}}}");
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        // the server's tiles come in a grid of their own, which replaces the default one shown until then
        await(() -> ((GridView) main.findViewById(R.id.gv_list)).getAdapter().getCount() == 3);
        GridView tiles = main.findViewById(R.id.gv_list);
        Intent bags = tapTile(tiles, 0);
        assertEquals(BagListActivity.class.getName(), bags.getComponent().getClassName());
        // The uid extra 42 comes from user(42, 2).
        assertEquals(42, bags.getIntExtra("uid", 0));
        Intent web = tapTile(tiles, 1);
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        // The tile URL already has a query, so the user parameters are joined with &: mobile,
        // token, zoneId, zoneName and houseInfoId come from user(), and userId is the uid.
        assertEquals("http://h5.example/life?from=app&mobile=13800000000&token=tok&zoneId=9&zoneName=田螺苑&userId=42&houseInfoId=7",
                web.getStringExtra("url"));
        assertEquals("社区生活", web.getStringExtra("title"));
        // The module 99 tile starts nothing, and instead shows a dialog titled with the tile's
        // name.
        assertNull(tapTile(tiles, 2));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals("敬请期待", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.win_title)).getText().toString());
    }

    @Test
    public void aParcelOfTheHomeBlockIsSignedAndLeavesTheList() throws Exception {
        user(42, 2);
        backend.put("GET " + HOME, HOME_DATA);
        backend.put("POST /migrate/v3/express/operator.do", "{\"code\":\"111111\",\"data\":1}");
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        ViewGroup blocks = main.findViewById(R.id.pts_list);
        await(() -> blocks.getChildCount() == 4);
        RecyclerView parcels = blocks.getChildAt(1).findViewById(R.id.list_item);
        // Taps 签收 on the first shown parcel, the one with bizId 1.
        parcels.getChildAt(0).findViewById(R.id.tv_qianshou).performClick();
        Backend.Request sign = null;
        // This wait only sleeps, without idling the main looper, until the sign request has been
        // recorded.
        for (int i = 0; i < 250 && (sign = backend.find("/migrate/v3/express/operator.do")) == null; i++) {
            Thread.sleep(20);
        }
        // ids carries the signed parcel's bizId.
        assertEquals("1", sign.form.get("ids"));
        assertEquals("1", sign.form.get("type"));
        // After a successful sign the parcel leaves the list, so SF2 moves to the top and two
        // parcels are still shown.
        await(() -> "SF2".equals(((TextView) parcels.getChildAt(0).findViewById(R.id.tv_number)).getText().toString()));
        assertEquals("SF2", ((TextView) parcels.getChildAt(0).findViewById(R.id.tv_number)).getText().toString());
        assertEquals(2, parcels.getAdapter().getItemCount());
    }

    @Test
    public void scannedCodesOpenTheZonesDevicesOrPickUpAtThePostOffice() throws Exception {
        user(42, 2);
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        // The header's right button starts the scanner, and expects a result back from it.
        main.findViewById(R.id.header_right).performClick();
        Intent scan = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(MipcaActivityCapture.class.getName(), scan.getComponent().getClassName());
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        // Device codes carry biztype=device, a qrId, a qrTitle and a zoneName; each case then
        // appends its own zoneId.
        String device = "http://qr.example/d?biztype=device&qrId=q7&qrTitle=1号门&zoneName=田螺苑&zoneId=";
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", device + "9"));
        Intent devices = shadowOf(main).getNextStartedActivity();
        assertEquals(DeviceListActivity.class.getName(), devices.getComponent().getClassName());
        assertEquals("q7", devices.getStringExtra("qrId"));
        // The title is built as [zoneName][qrTitle].
        assertEquals("[田螺苑][1号门]", devices.getStringExtra("title"));
        // zoneId 8 does not match the user's zone 9, so nothing opens and a toast is shown; a
        // non-numeric "x9" gets the same toast.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", device + "8"));
        assertNull(shadowOf(main).getNextStartedActivity());
        assertEquals("不在同一个小区", ShadowToast.getTextOfLatestToast());
        ShadowToast.reset();
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", device + "x9"));
        assertEquals("不在同一个小区", ShadowToast.getTextOfLatestToast());

        // In codes of the form zone_time_suffix, a leading 9 matches the user's zone, so the post
        // office scan endpoint is called with the middle part as its time parameter.
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "9_1765960000_a"));
        await(() -> backend.find("/postoffice/postOffice/scan.do") != null);
        assertEquals("1765960000", backend.find("/postoffice/postOffice/scan.do").param("time"));
        shadowOf(main).receiveResult(scan, Activity.RESULT_OK, new Intent().putExtra("result", "8_1765960000_a"));
        // A leading 8 does not match zone 9 and gets the non-resident toast.
        assertEquals("您不是该小区住户", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void barAndHeaderOpenTheirScreensBehindLoginAndCertification() throws Exception {
        // Signed out (status 3): the circle and sunlight entries are hidden, and the home, release
        // and message buttons all open login.
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.line_circle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_sunlight_property).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.line_home));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.rl_release));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.li_message));

        // Status 1 blocks messages with a toast instead of opening a screen.
        user(42, 1);
        assertNull(tap(main, R.id.li_message));
        assertTrue(ShadowToast.showedToast("认证中，请耐心等待"));
        // Status 0 shows a dialog for release instead of opening a screen; its confirm button
        // leads to certification.
        user(42, 0);
        assertNull(tap(main, R.id.rl_release));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // 认证通过后才能使用：去认证
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        assertEquals(RegMsgSecondActivityNew.class.getName(), nextStarted());
        // "我的" needs a login only
        assertEquals(HomeActivity.class.getName(), tap(main, R.id.line_home));

        user(42, 2);
        backend.put("GET /migrate/publish/type.do", "{\"code\":\"111111\",\"data\":{\"toProperty\":[{\"id\":2,\"title\":\"报修\"},"
                + "{\"id\":1,\"title\":\"报事\"},{\"id\":3,\"title\":\"投诉\"},{\"id\":4,\"title\":\"表扬\"}],"
                + "\"toFeed\":[{\"id\":6,\"title\":\"生活呼救\",\"hint\":\"说说需要什么帮助\"},{\"id\":29,\"title\":\"爆料\"}]}}");
        // A new screen is built for the certified user, and on this one the circle and sunlight
        // entries open their screens.
        main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(NeibCircleActivity.class.getName(), tap(main, R.id.line_circle));
        assertEquals(SunlightActivity.class.getName(), tap(main, R.id.rl_sunlight_property));
        assertEquals(MessageActivityNew.class.getName(), tap(main, R.id.li_message));
        assertEquals(HomeActivity.class.getName(), tap(main, R.id.line_home));

        // For a certified user, release opens no screen; it shows the publish dialog once the type
        // list has loaded.
        assertNull(tap(main, R.id.rl_release));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // the publish menu: each entry opens its publishing screen
        GridView property = ShadowDialog.getLatestDialog().findViewById(R.id.noScrollgridview_first);
        GridView feed = ShadowDialog.getLatestDialog().findViewById(R.id.noScrollgridview);
        // The property grid keeps the served order 报修, 报事, 投诉, 表扬: position 0 opens
        // TaskChooseActivity and position 1 opens ReportActivity. Positions 2 and 3 pass type 2
        // and type 1 respectively.
        assertEquals(TaskChooseActivity.class.getName(), tapTile(property, 0).getComponent().getClassName());
        assertEquals(ReportActivity.class.getName(), tapTile(property, 1).getComponent().getClassName());
        Intent complaint = tapTile(property, 2);
        assertEquals(AcceptedComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(2, complaint.getIntExtra("type", 0));
        assertEquals(1, tapTile(property, 3).getIntExtra("type", 0));
        // Feed entry 0 passes its served id 6 as the type, together with its hint; entry 1 (id 29)
        // opens DiscloseActivity.
        Intent help = tapTile(feed, 0);
        assertEquals(PublishedActivity.class.getName(), help.getComponent().getClassName());
        assertEquals(6, help.getIntExtra("type", 0));
        assertEquals("说说需要什么帮助", help.getStringExtra("hint"));
        assertEquals(DiscloseActivity.class.getName(), tapTile(feed, 1).getComponent().getClassName());

        // The mine screen's index button leads back to the dashboard.
        HomeActivity mine = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(MainActivityNew2.class.getName(), tap(mine, R.id.line_index));
    }
}
