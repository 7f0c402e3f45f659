/*
 * Exercises the personal page. open stubs the household header and the user's feed list, starts
 * the activity for a uid, and waits until the posts tab's list has an adapter and the header's
 * commented count reads 5. Tests bind rows through bind, send the NeibMsg broadcasts that the
 * detail page sends back, page the commented tab, compare the user's own page with a neighbour's,
 * and open the page while offline. uid 1001 is the signed-in user throughout, so 1003 gives a
 * neighbour's page.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.andview.refreshview.XRefreshView;
import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.message.ChatWithNeibActivity;
import com.norrotra.aijiatianluo.util.Utils;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** 个人主页：头部资料与计数、三个标签页、删除自己的帖子、赞和评论回传、与邻居私聊 */
public class NeibMsgActivityTest extends AppTest {

    private static final String OK = "{\"code\":\"111111\",\"msg\":\"ok\",\"data\":";

    /**
     * Every post is type 6 with 2 likes and 1 reply; the broadcast test expects 3 and 2 after one
     * like and one comment are reported.
     */
    private static String post(int id, String title) {
        return "{\"id\":" + id + ",\"type\":6,\"title\":\"" + title + "\",\"createAt\":\"1797300000\",\"goodCount\":2,\"replyCount\":1,"
                + "\"hasGood\":0,\"household\":{\"id\":1001,\"avatar\":\"\",\"nick\":\"阿三\"},\"houseInfo\":{\"build_num\":2},\"post\":{\"images\":[]}}";
    }

    private NeibMsgActivity open(int uid, String nick) throws InterruptedException {
        return open(uid, nick, post(906, "三角梅开了") + "," + post(898, "猫丢了"));
    }

    /**
     * feeds must be comma-joined post objects; feedCount 2 appears in tv_send, and
     * commentedFeedCount 5 in tv_reply serves as the ready signal because it is shown only after
     * the header response.
     */
    private NeibMsgActivity open(int uid, String nick, String feeds) throws InterruptedException {
        signIn();
        backend.put("GET /migrate/feeds/household", OK + "{\"user\":{\"avatar\":\"\",\"nick\":\"" + nick + "\"},"
                + "\"houseInfo\":{\"build_num\":2,\"house_num\":3,\"door_num\":101},\"feedCount\":2,\"commentedFeedCount\":5,\"activityCount\":1}}");
        backend.put("GET /migrate/feeds/my", OK + "{\"hasMore\":0,\"feeds\":[" + feeds + "]}}");
        NeibMsgActivity a = start(NeibMsgActivity.class, new Intent().putExtra("uid", uid));
        await(() -> list(a) != null && list(a).getAdapter() != null
                && "5".equals(((TextView) a.findViewById(R.id.tv_reply)).getText().toString()));
        return a;
    }

    /**
     * Picks the fragment whose type argument is 0, the posts tab, and returns null until its view
     * exists.
     */
    private static RecyclerView list(NeibMsgActivity a) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NeibMsgListFragment && f.getArguments().getInt("type") == 0 && f.getView() != null) {
                return f.getView().findViewById(R.id.list);
            }
        }
        return null;
    }

    /**
     * Every call builds a new holder, so a later bind reflects the adapter's current data rather
     * than an earlier binding.
     */
    private static RecyclerView.ViewHolder bind(RecyclerView list, int position) {
        RecyclerView.ViewHolder h = list.getAdapter().createViewHolder(list, list.getAdapter().getItemViewType(position));
        list.getAdapter().bindViewHolder(h, position);
        return h;
    }

    @Test
    public void ownPageShowsHeaderPostsAndDeletesOne() throws Exception {
        NeibMsgActivity a = open(1001, "阿三");
        assertEquals("1001", backend.find("/migrate/feeds/household").param("householdId"));
        assertEquals("1001", backend.find("/migrate/feeds/my").param("userId"));
        assertEquals("阿三", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("2", ((TextView) a.findViewById(R.id.tv_send)).getText().toString());
        // The own-page caption; a neighbour's page shows 发布的帖子 instead, as
        // neighboursPageOpensTheChat checks.
        assertEquals("我发布的帖子", ((TextView) a.findViewById(R.id.tv_send_c)).getText().toString());
        RecyclerView list = list(a);
        assertEquals(2, list.getAdapter().getItemCount());
        a.setName("三哥");
        assertEquals("三哥", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());

        a.findViewById(R.id.header_right).performClick();
        assertEquals(NeibMsgSetActivity.class.getName(), nextStarted());

        // 自己的帖子：更多 → 删除帖子 → 确认
        backend.put("GET /api/feed_delete", "{\"affected_rows\":1}");
        // On the user's own post, the more button opens a menu whose tv_title item opens a confirm
        // dialog; confirming sends feed_delete with the post id 906 and the zone id, and the row
        // disappears once the response arrives, taking the list from 2 rows to 1.
        bind(list, 0).itemView.findViewById(R.id.li_more).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_title).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        assertEquals("906", awaitRequest("/api/feed_delete").param("id"));
        assertEquals("9", backend.find("/api/feed_delete").param("zone_id"));
        await(() -> list.getAdapter().getItemCount() == 1);
        assertEquals("删除成功", toast());
        assertEquals(1, list.getAdapter().getItemCount());
    }

    @Test
    public void likeAndCommentMadeOnTheDetailPageShowInTheRow() throws Exception {
        NeibMsgActivity a = open(1001, "阿三");
        RecyclerView list = list(a);
        // Opening the detail from row 1 passes its id 898 and isIndex 2; broadcast code 1 then
        // raises that row's likes from 2 to 3 and code 2 its comments from 1 to 2, while row 0
        // still shows its own post.
        bind(list, 1).itemView.findViewById(R.id.li_comment).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(898, detail.getIntExtra("id", 0));
        assertEquals(2, detail.getIntExtra("isIndex", 0));
        Utils.sendBroadcast(a, "NeibMsg", 1);
        Utils.sendBroadcast(a, "NeibMsg", 2);
        // The broadcasts are delivered on the main looper, so it is idled before the rows are
        // rebound.
        shadowOf(Looper.getMainLooper()).idle();
        View row = bind(list, 1).itemView;
        assertEquals("3", ((TextView) row.findViewById(R.id.tv_zan)).getText().toString());
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_comment)).getText().toString());
        assertTrue(NeibCircleActivityTest.text(bind(list, 0).itemView).contains("三角梅开了"));
    }

    @Test
    public void aCommentOnANoticeCountsOnTheNoticesOwnRow() throws Exception {
        // Row 1 is turned into a notice by switching its type to 4; comment is clicked on row 0
        // and then row 1, so the later broadcast must count against the notice, raising its
        // replies from 1 to 2.
        NeibMsgActivity a = open(1001, "阿三", post(906, "三角梅开了") + "," + post(899, "停水通知").replace("\"type\":6", "\"type\":4"));
        RecyclerView list = list(a);
        bind(list, 0).itemView.findViewById(R.id.li_comment).performClick();
        bind(list, 1).itemView.findViewById(R.id.li_comment).performClick();
        Utils.sendBroadcast(a, "NeibMsg", 2);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(NeibCircleActivityTest.text(bind(list, 0).itemView).contains("三角梅开了"));
        assertEquals("2", ((TextView) bind(list, 1).itemView.findViewById(R.id.tv_comment)).getText().toString());
    }

    @Test
    public void commentedTabAsksForPageTwoAgainAfterARefresh() throws Exception {
        NeibMsgActivity a = open(1001, "阿三");
        // hasNextPage 1 permits loading more; the wait below also needs the first commented
        // request to have been made and the backend to be idle before the reflected listener is
        // used.
        backend.put("GET /migrate/feeds/my/commented", OK + "{\"hasNextPage\":1,\"data\":[" + post(907, "跳蚤市场") + "]}}");
        a.pager.setCurrentItem(1);
        View[] page = new View[1];
        await(() -> {
            for (Fragment f : a.getSupportFragmentManager().getFragments()) {
                if (f instanceof NeibMsgListFragment && f.getArguments().getInt("type") == 1 && f.getView() != null) page[0] = f.getView();
            }
            return page[0] != null && backend.find("/migrate/feeds/my/commented") != null && !backend.busy(300);
        });
        java.lang.reflect.Field f = XRefreshView.class.getDeclaredField("listener");
        f.setAccessible(true);
        XRefreshView.SimpleXRefreshListener pull = (XRefreshView.SimpleXRefreshListener) f.get(page[0].findViewById(R.id.x_refresh_view));
        // Two rounds of load-more then refresh: each load-more must ask for pageNum 2 and each
        // refresh for 1, so the second load-more asking for 2 again shows that a refresh resets
        // the page counter.
        for (int round = 0; round < 2; round++) {
            backend.clear();
            pull.onLoadMore(false);
            assertEquals("2", awaitRequest("/migrate/feeds/my/commented").param("pageNum"));
            await(() -> !backend.busy(300));
            backend.clear();
            pull.onRefresh(true);
            assertEquals("1", awaitRequest("/migrate/feeds/my/commented").param("pageNum"));
            await(() -> !backend.busy(300));
        }
    }

    @Test
    public void aNeighboursPostOpensForTheSignedInUserAndItsPicturesFillOnlyTheirSlots() throws Exception {
        // Row 0 has five images, so the fifth slot img4 is visible; rebinding the same holder with
        // the one-image row must show img1 and set img2 to INVISIBLE, so a reused holder's slots
        // are reset.
        String five = "\"images\":[\"a.png\",\"b.png\",\"c.png\",\"d.png\",\"e.png\"]";
        NeibMsgActivity a = open(1003, "王五", post(907, "五张图").replace("\"images\":[]", five) + ","
                + post(897, "一张图").replace("\"images\":[]", "\"images\":[\"f.png\"]"));
        RecyclerView list = list(a);
        RecyclerView.ViewHolder h = bind(list, 0);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.img4).getVisibility());
        list.getAdapter().bindViewHolder(h, 1);
        assertEquals(View.VISIBLE, h.itemView.findViewById(R.id.img1).getVisibility());
        assertEquals(View.INVISIBLE, h.itemView.findViewById(R.id.img2).getVisibility());
        h.itemView.findViewById(R.id.li_comment).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(897, detail.getIntExtra("id", 0));
        // On a neighbour's page the detail still receives the signed-in uid 1001, not the page
        // owner's 1003.
        assertEquals(1001, detail.getIntExtra("uid", 0));
    }

    @Test
    public void neighboursPageOpensTheChat() throws Exception {
        // securityStatus answers with data 0; after the chat button sends the neighbour's uid, the
        // chat screen opens titled with the neighbour's nick.
        backend.put("GET /migrate/customerChat/securityStatus.do", OK + "0}");
        NeibMsgActivity a = open(1003, "王五");
        assertEquals("发布的帖子", ((TextView) a.findViewById(R.id.tv_send_c)).getText().toString());
        a.findViewById(R.id.iv_chat_with_neib).performClick();
        assertEquals("1003", awaitRequest("/migrate/customerChat/securityStatus.do").param("uid"));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent chat = shadowOf(a).getNextStartedActivity();
        assertEquals(ChatWithNeibActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals("王五", chat.getStringExtra("title"));
    }

    @Test
    public void offlinePageOpensWithoutTheHeader() {
        signIn();
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network makes the page start without loading the header and show the 网络不给力
        // toast instead.
        shadowOf(cm).setActiveNetworkInfo(null);
        NeibMsgActivity a = start(NeibMsgActivity.class, new Intent().putExtra("uid", 1001));
        assertNotNull(a);
        assertEquals("网络不给力", toast());
    }
}
