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
import android.widget.GridView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.data.cache.ACache;
import com.norrotra.aijiatianluo.ui.message.MessageActivityNew;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivity;
import com.norrotra.aijiatianluo.ui.register.LoginActivity;
import com.norrotra.aijiatianluo.ui.sunlight.SunlightActivity;
import com.norrotra.aijiatianluo.ui.task.TaskChooseActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** 首页：consumerHomeV3 填充轮播、紧急通知、带角标的功能格和各区块并缓存，下拉刷新；底栏和标题栏按登录和认证打开各页 */
@RunWith(RobolectricTestRunner.class)
public class MainActivityNew2Test {

    private static final String HOME = "/migrate/consumerHome/consumerHomeV3.do";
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
        backend = new Backend(null).start(0, 0);
        HttpConstant.setHost("127.0.0.1", backend.httpPort(), backend.socketPort());
        user(0, 3);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** uid 0 with status 3: signed out */
    private static void user(int uid, int status) {
        AppConfig.getInstance().saveUserInfo(uid, "张三", 1, 1, "田螺苑3幢", "13800000000", 7, 9, "田螺苑",
                status, 2, "", "", "tok", "杭州", "阿三");
    }

    private static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    private static String tap(Activity activity, int id) {
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void dashboardFillsFromTheServerIsCachedAndPullRefreshes() throws Exception {
        backend.put("GET " + HOME, HOME_DATA);
        final MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        final ACache cache = ACache.get(main, "main_data_cache_files");
        await(() -> cache.getAsString("main_data_cache") != null);
        assertEquals(HOME_DATA, cache.getAsString("main_data_cache"));

        TextView urgent = main.findViewById(R.id.tv_table_name);
        assertEquals("3幢停水", urgent.getText().toString());
        assertEquals(View.VISIBLE, urgent.getVisibility());
        GridView tiles = main.findViewById(R.id.gv_list);
        assertEquals(2, tiles.getAdapter().getCount());
        TextView badge = tiles.getAdapter().getView(1, null, tiles).findViewById(R.id.tv_tool_dot);
        assertEquals("99+", badge.getText().toString());
        ViewGroup blocks = main.findViewById(R.id.pts_list);
        assertEquals(4, blocks.getChildCount());
        assertEquals("我的快递", ((TextView) blocks.getChildAt(1).findViewById(R.id.tv_title)).getText().toString());
        assertEquals(2, ((RecyclerView) blocks.getChildAt(1).findViewById(R.id.list_item)).getAdapter().getItemCount());
        assertEquals("社区公告", ((TextView) blocks.getChildAt(2).findViewById(R.id.tv_title)).getText().toString());
        await(() -> backend.find("/img/b.png") != null && backend.find("/img/ad.png") != null);
        assertNotNull(backend.find("/img/b.png"));
        assertNotNull(backend.find("/img/ad.png"));

        // a finger pulls the page down from the top
        backend.clear();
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
        await(() -> backend.find(HOME) != null);
        assertNotNull(backend.find(HOME));

        // a certified user's next start shows the cached page before (and without) a good answer
        user(42, 2);
        backend.put("GET " + HOME, "{\"code\":\"500\",\"msg\":\"busy\"}");
        MainActivityNew2 again = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(2, ((GridView) again.findViewById(R.id.gv_list)).getAdapter().getCount());
    }

    @Test
    public void barAndHeaderOpenTheirScreensBehindLoginAndCertification() throws Exception {
        MainActivityNew2 main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(View.GONE, main.findViewById(R.id.line_circle).getVisibility());
        assertEquals(View.GONE, main.findViewById(R.id.rl_sunlight_property).getVisibility());
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.line_home));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.rl_release));
        assertEquals(LoginActivity.class.getName(), tap(main, R.id.li_message));

        user(42, 1);
        assertNull(tap(main, R.id.li_message));
        assertTrue(ShadowToast.showedToast("认证中，请耐心等待"));
        user(42, 0);
        assertNull(tap(main, R.id.rl_release));
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();
        // "我的" needs a login only
        assertEquals(HomeActivity.class.getName(), tap(main, R.id.line_home));

        user(42, 2);
        backend.put("GET /migrate/publish/type.do", "{\"code\":\"111111\",\"data\":{\"toProperty\":[{\"id\":2,\"title\":\"报修\"}],"
                + "\"toFeed\":[{\"id\":6,\"title\":\"生活呼救\"}]}}");
        main = Robolectric.buildActivity(MainActivityNew2.class).setup().get();
        assertEquals(NeibCircleActivity.class.getName(), tap(main, R.id.line_circle));
        assertEquals(SunlightActivity.class.getName(), tap(main, R.id.rl_sunlight_property));
        assertEquals(MessageActivityNew.class.getName(), tap(main, R.id.li_message));
        assertEquals(HomeActivity.class.getName(), tap(main, R.id.line_home));

        assertNull(tap(main, R.id.rl_release));
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        GridView property = ShadowDialog.getLatestDialog().findViewById(R.id.noScrollgridview_first);
        property.performItemClick(property.getAdapter().getView(0, null, property), 0, 0);
        assertEquals(TaskChooseActivity.class.getName(), nextStarted());

        HomeActivity mine = Robolectric.buildActivity(HomeActivity.class).setup().get();
        assertEquals(MainActivityNew2.class.getName(), tap(mine, R.id.line_index));
    }
}
