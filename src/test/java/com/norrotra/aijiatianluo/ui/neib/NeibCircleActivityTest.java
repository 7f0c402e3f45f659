/*
 * Drives the neighbourhood-circle home screen under Robolectric against a stubbed backend. seed
 * registers canned banner, channel and zone-feed responses before each test. open starts the
 * activity and waits until three channel fragments exist and the first list has an adapter. The
 * tests then check the outgoing requests, the fragment class chosen per channel, every row type of
 * the feed adapter, liking, paging, and the guard and activity channels. text and loadMore are
 * public static so other test classes reuse them: text flattens a view tree's text, and loadMore
 * fires the refresh widget's load-more callback directly.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.neib.adapter.NeibHomeLandAdpater;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 邻里圈首页：轮播、服务器频道、昵称卡片、各频道列表（帖子各类型、点赞、翻页）、守护家园、小区活动 */
public class NeibCircleActivityTest extends AppTest {

    /**
     * Opening of the envelope the migrate endpoints answer with; callers append the data value
     * plus one closing brace, so OK + "[...]}" forms a complete object.
     */
    private static final String OK = "{\"code\":\"111111\",\"msg\":\"ok\",\"data\":";
    /**
     * Author and house fragments shared by every seeded feed; it ends without a comma, so anything
     * appended after it must supply its own leading comma.
     */
    private static final String WHO = "\"household\":{\"id\":1003,\"avatar\":\"\",\"nick\":\"王五\",\"identity\":0,\"houseId\":305},"
            + "\"houseInfo\":{\"house_num\":1,\"block_name\":\"\",\"block_id\":1,\"door_num\":101,\"build_num\":3}";

    /**
     * Builds one feed with 3 likes, 2 replies and hasGood 0; the like check relies on 3 becoming
     * 4. more must be empty or start with a comma, e.g. feed(899, 6, t, "") closes right after
     * houseInfo.
     */
    private static String feed(int id, int type, String title, String more) {
        return "{\"id\":" + id + ",\"type\":" + type + ",\"title\":\"" + title + "\",\"createAt\":\"1797300000\",\"goodCount\":3,"
                + "\"replyCount\":2,\"hasGood\":0," + WHO + more + "}";
    }

    /**
     * Runs before every test, so a test needing other data for one of these routes puts its own
     * response afterwards, as the single-channel test does for tabs.
     */
    @Before
    public void seed() {
        signIn();
        backend.put("GET /migrate/banner", OK + "[{\"banner\":\"b.png\",\"url\":\"\",\"title\":\"邻里\"}]}");
        // Three channels, which the first test expects to become a list, a guard and an activity
        // fragment in that order; the first channel's types string is later sent unchanged as the
        // feed request's types parameter.
        backend.put("GET /migrate/v2/feeds/tabs.do", OK + "[{\"name\":\"全部\",\"types\":\"1,2,3,4,5,6,10\"},"
                + "{\"name\":\"守护家园\",\"types\":\"0\"},{\"name\":\"小区活动\",\"types\":\"10\"}]}");
        // Seven feeds in descending id order, one of each row type; the row test indexes them 0..6
        // in this order, hasMore 1 lets paging start, and the last id 901 becomes the next page's
        // startFeedId.
        backend.put("GET /migrate/feeds/zone", OK + "{\"hasMore\":1,\"feeds\":[" + feed(907, 6, "跳蚤市场", ",\"post\":{\"images\":[]}")
                + "," + feed(906, 10, "包饺子", ",\"officialAtivity\":{\"id\":41,\"title\":\"冬至包饺子\",\"url\":\"http://h5.example/a?id=41\"}")
                + "," + feed(905, 5, "电梯投票", ",\"total\":12,\"uid\":1004,\"nick\":\"赵六\",\"house_info\":{\"build_num\":2}")
                + "," + feed(904, 4, "电梯年检", ",\"announcement\":{\"id\":8,\"photo\":\"\",\"url\":\"\"}")
                + "," + feed(903, 3, "水管漏水", ",\"repair\":{\"id\":71,\"words\":\"#报修#\",\"result\":\"已派单\",\"progress\":\"处理中\"}")
                + "," + feed(902, 3, "楼道灯", ",\"u\":1,\"more\":[{\"nick\":\"王五\",\"uid\":1003},{\"nick\":\"赵六\",\"uid\":1004},"
                + "{\"nick\":\"阿三\",\"uid\":1001}],\"task\":{\"nick\":\"已完成\",\"photo1\":\"\"}")
                + "," + feed(901, 1, "修得好", ",\"appraisal\":{\"id\":86,\"type\":1,\"words\":\"#表扬#\",\"result\":\"已转达\",\"progress\":\"已受理\"}")
                + "]}}");
    }

    /**
     * Waiting for exactly three fragments matches the seeded channels; a test with a different
     * channel count must do its own waiting.
     */
    private NeibCircleActivity open() throws InterruptedException {
        NeibCircleActivity a = start(NeibCircleActivity.class, new Intent());
        // Polls until the first channel's view and its adapter exist, since fragments are created
        // only after the channel response arrives.
        await(() -> a.mFragmentList != null && a.mFragmentList.size() == 3 && list(a, 0) != null
                && list(a, 0).getAdapter() != null);
        return a;
    }

    /**
     * Returns null until the fragment's view has been created, which is why callers only use it
     * inside await conditions or after open.
     */
    private static RecyclerView list(NeibCircleActivity a, int tab) {
        View v = a.mFragmentList.get(tab).getView();
        return v == null ? null : (RecyclerView) v.findViewById(R.id.list);
    }

    @Test
    public void homeShowsBannerServerTabsAndTheNickCard() throws Exception {
        NeibCircleActivity a = open();
        assertEquals("9", backend.find("/migrate/banner").param("zoneId"));
        // getTab stores each channel name followed by a comma, so three names end with a trailing
        // comma.
        assertEquals("全部,守护家园,小区活动,", AppConfig.getInstance().getTab());
        assertTrue(a.mFragmentList.get(0) instanceof NeibListFragment);
        assertTrue(a.mFragmentList.get(1) instanceof NeibGuardFragment);
        assertTrue(a.mFragmentList.get(2) instanceof NeibAcFragment);
        // 发布类型 10 的帖子落在“小区活动”频道
        a.setNeedRefresh("10");
        // mViewPager is static on the activity, so it is read through the class rather than the
        // instance.
        assertEquals(2, NeibCircleActivity.mViewPager.getCurrentItem());

        // The nickname card is shown automatically on open and carries the signed-in user's nick;
        // its close button reports to feed_nick_opt with the user's uid.
        Dialog nick = ShadowDialog.getLatestDialog();
        assertTrue(nick.isShowing());
        assertEquals("张三", ((TextView) nick.findViewById(R.id.tv_name)).getText().toString());
        nick.findViewById(R.id.iv_cha).performClick();
        assertEquals("1001", awaitRequest("/api/feed_nick_opt").param("uid"));
        // The card is shown again after the close click so the confirm button can be tested, which
        // leads to the first-time profile screen.
        a.nickView.show();
        nick.findViewById(R.id.win_sure).performClick();
        assertEquals(NeibMsgSetFirstActivity.class.getName(), nextStarted());
    }

    @Test
    public void feedDrawsEachRowTypeLikesAndPages() throws Exception {
        NeibCircleActivity a = open();
        RecyclerView list = list(a, 0);
        assertEquals("1,2,3,4,5,6,10", backend.find("/migrate/feeds/zone").param("types"));
        RecyclerView.Adapter adapter = list.getAdapter();
        // 帖子 6 → NORMAL(1)，活动 10 → ACT(6)，投票 5 → VOTE(2)，公告 4 → NOTE(3)，报修 3 → TASK(4)，u=1 → TASK_MORE(5)，表扬 1 → APPR(7)
        int[] kinds = {1, 6, 2, 3, 4, 5, 7};
        String[] shown = {"跳蚤市场", "包饺子", "参与人数：12", "电梯年检", "处理中", "王五，赵六，阿三", "已受理"};
        for (int i = 0; i < kinds.length; i++) {
            assertEquals(kinds[i], adapter.getItemViewType(i));
            // Each row is built in a fresh holder of the expected type and bound directly, so the
            // check does not depend on the list laying out its children.
            RecyclerView.ViewHolder h = adapter.createViewHolder(list, kinds[i]);
            adapter.bindViewHolder(h, i);
            assertTrue(shown[i], text(h.itemView).contains(shown[i]));
        }
        // The stored circlep_count is the id of the first, newest feed, 907.
        assertEquals(907, AppConfig.getInstance().getKeyInt("circlep_count"));

        // Liking row 0 posts feed_answer with the feed id and type 1; once the stubbed insert
        // returns, the shown count goes from goodCount 3 to 4 and a likeComment notice is sent for
        // the same id.
        backend.put("POST /api/feed_answer", "{\"insert_id\":31}");
        RecyclerView.ViewHolder first = adapter.createViewHolder(list, 1);
        adapter.bindViewHolder(first, 0);
        first.itemView.findViewById(R.id.li_zan).performClick();
        Backend.Request like = awaitRequest("/api/feed_answer");
        assertEquals("907", like.param("id"));
        assertEquals("1", like.param("type"));
        // The count text changes only after the asynchronous response, so it is awaited before the
        // assertion.
        await(() -> "4".equals(((TextView) first.itemView.findViewById(R.id.tv_zan)).getText().toString()));
        assertEquals("4", ((TextView) first.itemView.findViewById(R.id.tv_zan)).getText().toString());
        assertEquals("907", backend.find("/migrate/notice/likeComment.do").param("id"));

        // The route key includes startFeedId=901, so only the paged request gets this answer;
        // hasMore 0 ends paging and the one new feed takes the adapter from 7 to 8 items.
        backend.put("GET /migrate/feeds/zone?startFeedId=901", OK + "{\"hasMore\":0,\"feeds\":[" + feed(899, 6, "猫丢了", "") + "]}}");
        loadMore(a.mFragmentList.get(0).getView());
        await(() -> adapter.getItemCount() == 8);
        assertEquals(8, adapter.getItemCount());
    }

    @Test
    public void guardAndActivityChannelsFillAndOpen() throws Exception {
        // Two guard entries: the first has a stick label, a source and a hot count, the second has
        // an empty stick label and source, giving the two visibility states checked below.
        backend.put("GET /migrate/v2/feeds/protect.do", OK + "{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"id\":11,\"type\":1,\"nick\":\"物业小王\",\"isStick\":\"置顶\",\"title\":\"加装道闸\",\"fromItem\":\"业委会\",\"hotCount\":3},"
                + "{\"id\":12,\"type\":1,\"nick\":\"业委会\",\"isStick\":\"\",\"title\":\"绿化\",\"fromItem\":\"\",\"hotCount\":1}]}}");
        backend.put("GET /migrate/v2/feeds/activity.do", OK + "{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"activityId\":41,\"title\":\"冬至包饺子\",\"status\":\"报名中\",\"url\":\"http://h5.example/a?id=41\"},"
                + "{\"activityId\":42,\"title\":\"跳蚤市场\",\"status\":\"报名中\",\"url\":\"http://h5.example/a?id=42\"}]}}");
        NeibCircleActivity a = open();
        // Moving to the last page makes the pager create views for the pages at indices 1 and 2,
        // so both lists are awaited together with the two activity rows.
        NeibCircleActivity.mViewPager.setCurrentItem(2);
        await(() -> list(a, 1) != null && list(a, 1).getAdapter() != null && list(a, 2) != null
                && list(a, 2).getAdapter() != null && list(a, 2).getAdapter().getItemCount() == 2);
        assertEquals("20", backend.find("/migrate/v2/feeds/protect.do").param("pageSize"));

        // 守护家园：同一行先后绑定有、无、有置顶的帖子，标签和热度随之显示或隐藏
        RecyclerView guard = list(a, 1);
        NeibHomeLandAdpater adapter = (NeibHomeLandAdpater) guard.getAdapter();
        assertEquals(2, adapter.getItemCount());
        RecyclerView.ViewHolder h = adapter.createViewHolder(guard, adapter.getItemViewType(0));
        // 0 is View.VISIBLE and 8 is View.GONE; binding row 0, then row 1, then row 0 into one
        // holder proves the adapter turns the label, source and heat views back on as well as off.
        int[][] expect = {{0, 0, 0}, {8, 8, 8}, {0, 0, 0}};
        int[] order = {0, 1, 0};
        for (int i = 0; i < order.length; i++) {
            adapter.bindViewHolder(h, order[i]);
            assertEquals(expect[i][0], h.itemView.findViewById(R.id.tv_zhiding).getVisibility());
            assertEquals(expect[i][1], h.itemView.findViewById(R.id.tv_comeUser).getVisibility());
            assertEquals(expect[i][2], h.itemView.findViewById(R.id.imageView3_discuss).getVisibility());
        }

        RecyclerView acts = list(a, 2);
        // Clicking the second activity card opens NeibActActivity with its activityId 42 and its
        // url, to which the signed-in uid and the android apptype are appended with an ampersand
        // because the url already has a query.
        RecyclerView.ViewHolder card = acts.getAdapter().createViewHolder(acts, acts.getAdapter().getItemViewType(1));
        acts.getAdapter().bindViewHolder(card, 1);
        assertTrue(text(card.itemView).contains("跳蚤市场"));
        card.itemView.findViewById(R.id.ll_click_act).performClick();
        Intent next = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(NeibActActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(42, next.getIntExtra("id", 0));
        assertEquals("http://h5.example/a?id=42&uid=1001&apptype=android", next.getStringExtra("url"));
    }

    @Test
    public void aLastChannelWithoutTypesStillGetsItsPage() throws Exception {
        // The last channel has empty types; the pager must still get a second page, and getTag
        // stores each channel's types followed by a slash, giving "1,2" then "/" then "" then "/".
        backend.put("GET /migrate/v2/feeds/tabs.do", OK + "[{\"name\":\"全部\",\"types\":\"1,2\"},{\"name\":\"守护家园\",\"types\":\"\"}]}");
        NeibCircleActivity a = start(NeibCircleActivity.class, new Intent());
        await(() -> a.mFragmentList != null && a.mFragmentList.size() == 2);
        assertEquals(2, a.mFragmentList.size());
        assertEquals(2, NeibCircleActivity.mViewPager.getAdapter().getCount());
        assertTrue(a.mFragmentList.get(1) instanceof NeibGuardFragment);
        assertEquals("1,2//", AppConfig.getInstance().getTag());
    }

    /**
     * Walks the tree depth first and adds each TextView's text followed by '|', so contains checks
     * match text in any descendant; ViewGroups add only their children's text.
     */
    public static String text(View v) {
        StringBuilder b = new StringBuilder();
        if (v instanceof TextView) b.append(((TextView) v).getText()).append('|');
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) b.append(text(((android.view.ViewGroup) v).getChildAt(i)));
        }
        return b.toString();
    }

    /** 上拉加载更多，如同手指拉过列表底部 */
    public static void loadMore(View page) throws Exception {
        // The callback sits in XRefreshView's private listener field, so it is read by reflection
        // and called with false; page must be a fragment root that contains R.id.x_refresh_view.
        java.lang.reflect.Field f = XRefreshView.class.getDeclaredField("listener");
        f.setAccessible(true);
        ((XRefreshView.SimpleXRefreshListener) f.get(page.findViewById(R.id.x_refresh_view))).onLoadMore(false);
    }
}
