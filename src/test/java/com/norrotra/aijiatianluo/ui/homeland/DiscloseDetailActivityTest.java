/*
 * Tests the item detail screen, which loads an item by id and then page 1 of its comments, showing
 * everything as rows of one list: two header rows, then one row per comment. The static helpers
 * build stub replies and open the screen the way the feed does, and the other homeland tests reuse
 * them. Voting is checked both ways: on a single-choice vote the last pick replaces the earlier
 * one, and on a multiple-choice vote each click toggles an option. Counts and rates appear once
 * the reply's vote status changes.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.app.AlertDialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 守护家园详情：详情、评论、分享（无客户端）、评论跳任务、单选和多选投票 */
public class DiscloseDetailActivityTest extends AppTest {

    static final String OK = "{\"code\":\"111111\",\"msg\":\"ok\"}";

    /**
     * Builds a detail reply in which type is the item's kind field and commentCount is sent as
     * text. A non-null vote is spliced in raw as protectVoteDTO, so it must already be a valid
     * JSON object.
     */
    static String detail(int type, String commentCount, String vote) {
        return "{\"code\":\"111111\",\"data\":{\"type\":" + type + ",\"nick\":\"物业\",\"title\":\"楼道灯\",\"content\":\"c\","
                + "\"commentCount\":\"" + commentCount + "\",\"imgs\":[]" + (vote == null ? "" : ",\"protectVoteDTO\":" + vote) + "}}";
    }

    /**
     * Page 1 of two comments with no next page: the first links to a task through taskType and
     * taskId, and the second is a reply whose text starts with a nick and a colon.
     */
    static String comments() {
        return "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"data\":["
                + "{\"commentId\":101,\"nick\":\"小王\",\"content\":\"已派单\",\"taskName\":\"换灯\",\"taskType\":\"task\",\"taskId\":81,\"imgs\":[]},"
                + "{\"commentId\":102,\"nick\":\"李四\",\"content\":\"回复小王:谢谢\",\"imgs\":[]}]}}";
    }

    /** Opens the detail as the feed does (DiscloseDetailActivity.navTo from a running screen). */
    static DiscloseDetailActivity open(int id, int type) {
        // navTo needs a running activity to start from, so a bare Activity hosts it, and the
        // intent it starts is taken from the application's queue and launched.
        Activity host = start(Activity.class, new Intent());
        DiscloseDetailActivity.navTo(host, id, type, true);
        return start(DiscloseDetailActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    /** The list once the detail and comment replies have all come (the screen loads the comments twice). */
    static ListView loaded(Backend backend, Activity a, int rows) throws InterruptedException {
        ListView list = a.findViewById(R.id.pts_list);
        // The detail and the comments come in several replies, so the wait requires
        // backend.busy(300) to be false, the adapter to hold the expected row count, and more than
        // one row to be laid out.
        await(() -> !backend.busy(300) && list.getAdapter() != null && list.getAdapter().getCount() == rows && list.getChildCount() > 1);
        return list;
    }

    @Test
    public void detailShowsItemCommentsShareAndTheTaskLink() throws Exception {
        signIn();
        backend.put("GET /migrate/protect/detail.do", detail(3, "2", null));
        backend.put("GET /migrate/protect/commentList.do", comments());
        backend.put("GET /migrate/protect/shareInfo.do", "{\"code\":\"111111\",\"data\":{\"title\":\"t\",\"content\":\"d\"}}");
        DiscloseDetailActivity a = open(31, 3);
        Backend.Request r = awaitRequest("/migrate/protect/detail.do");
        assertEquals("31", r.param("id"));
        // Opening through navTo, as the feed does, sends isBrowse=Y; the discussion opened from a
        // comment link sends none.
        assertEquals("Y", r.param("isBrowse"));
        // Four rows: the two header rows followed by the two comments, which is why comment rows
        // start at index 2.
        ListView list = loaded(backend, a, 4);
        assertEquals("1", backend.find("/migrate/protect/commentList.do").param("pageNum"));
        assertEquals("爆料详情", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertEquals(backend.requests().toString(), "楼道灯", ((TextView) list.getChildAt(0).findViewById(R.id.yishi_title)).getText().toString());

        a.findViewById(R.id.header_right).performClick();
        assertEquals("31", awaitRequest("/migrate/protect/shareInfo.do").param("itemId"));
        // Sharing first fetches share info, then shows a chooser; picking its first entry is
        // expected to toast a message starting with 分享失败.
        await(() -> ShadowDialog.getLatestDialog() instanceof android.app.AlertDialog);
        ((android.app.AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 0, 0);
        await(() -> toast() != null);
        assertTrue(toast(), toast().startsWith("分享失败"));

        await(() -> list.getChildCount() > 2);
        // Row 2 is the first comment, the one with a task link, so clicking its ll_progress view
        // starts the task screen.
        list.getChildAt(2).findViewById(R.id.ll_progress).performClick();
        assertEquals(TaskActivity.class.getName(), nextStarted());
    }

    @Test
    public void anH5LinkOpensItsOwnItemAfterTheFeedOpenedAnother() throws Exception {
        signIn();
        // The feed opens item 31 first; the app link then names item 42 as a discussion, and the
        // new screen must request 42 rather than reuse the id from the earlier navTo.
        backend.put("GET /migrate/protect/detail.do", detail(1, "0", null));
        backend.put("GET /migrate/protect/commentList.do", comments());
        open(31, 3);
        awaitRequest("/migrate/protect/detail.do");
        backend.clear();
        DiscloseDetailActivity a = start(DiscloseDetailActivity.class, new Intent().setData(Uri.parse("aijiatianluo://detail?id=42&type=yishi")));
        assertEquals("42", awaitRequest("/migrate/protect/detail.do").param("id"));
        assertEquals("议事详情", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void aCommentWithAColonBeforeTheWordReplyShowsAsItIs() throws Exception {
        signIn();
        backend.put("GET /migrate/protect/detail.do", detail(3, "1", null));
        // The colon here comes before the word 回复 rather than after a reply prefix, so the row
        // must show the text unchanged.
        backend.put("GET /migrate/protect/commentList.do", "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"data\":["
                + "{\"commentId\":103,\"nick\":\"小王\",\"content\":\"注:已回复\",\"imgs\":[]}]}}");
        ListView list = loaded(backend, open(32, 3), 3);
        await(() -> list.getChildCount() > 2);
        assertEquals("注:已回复", ((TextView) list.getChildAt(2).findViewById(R.id.tv_discussConent)).getText().toString());
    }

    /**
     * Returns the container of option rows inside list row 1, the vote block; each child is one
     * option, in reply order.
     */
    private static ViewGroup options(ListView list) throws InterruptedException {
        await(() -> list.getChildCount() > 1);
        return list.getChildAt(1).findViewById(R.id.ll_base);
    }

    @Test
    public void singleKeepsTheLastPickMultipleTogglesEachAndCountsShowAfterVoting() throws Exception {
        signIn();
        // Shared options: 51 with 3 votes at 60.0 and 52 with 2 votes at 40.0. The multiple-choice
        // copy adds 53 with no votes by splicing it in before the closing bracket.
        String opts = ",\"options\":[{\"optionId\":51,\"title\":\"赞成\",\"voteCount\":\"3\",\"voteRate\":\"60.0\"},"
                + "{\"optionId\":52,\"title\":\"反对\",\"voteCount\":\"2\",\"voteRate\":\"40.0\"}]}";
        backend.put("GET /migrate/protect/detail.do?id=11", detail(1, "0", "{\"voteId\":5,\"status\":\"投票\",\"type\":\"SINGLE\"" + opts));
        backend.put("GET /migrate/protect/detail.do?id=12", detail(1, "0", "{\"voteId\":6,\"status\":\"投票\",\"type\":\"MULTIPLE\"" + opts.replace("]}",
                ",{\"optionId\":53,\"title\":\"弃权\",\"voteCount\":\"0\",\"voteRate\":\"0\"}]}")));
        backend.put("GET /migrate/protect/commentList.do", comments());
        backend.put("POST /migrate/protect/vote.do", OK);
        DiscloseDetailActivity single = open(11, 1);
        ViewGroup base = options(loaded(backend, single, 4));
        View two = base.getChildAt(1).findViewById(R.id.ll_progress_vote);
        assertEquals(View.GONE, two.getVisibility());
        // On the SINGLE vote, clicking option 0 and then option 1 leaves only 52 picked, as the
        // optionIds check below shows.
        base.getChildAt(0).performClick();
        base.getChildAt(1).performClick();
        // Item 11's reply is switched to a voted status before submitting so the reload after the
        // vote shows counts, and clearing the log makes awaitRequest see only the new calls.
        backend.put("GET /migrate/protect/detail.do?id=11", detail(1, "0", "{\"voteId\":5,\"status\":\"你已投票\",\"type\":\"SINGLE\"" + opts));
        backend.clear();
        single.findViewById(R.id.rl_vote_sumbit).performClick();
        Backend.Request vote = awaitRequest("/migrate/protect/vote.do");
        assertEquals("5", vote.param("voteId"));
        assertEquals("52", vote.param("optionIds"));
        awaitRequest("/migrate/protect/commentList.do");
        ListView list = single.findViewById(R.id.pts_list);
        await(() -> list.getChildCount() > 1 && list.getChildAt(1).findViewById(R.id.tv_vote_status) != null
                && "你已投票".equals(((TextView) list.getChildAt(1).findViewById(R.id.tv_vote_status)).getText().toString()));
        View row = options(list).getChildAt(1);
        assertEquals("2", ((TextView) row.findViewById(R.id.tv_voteCount)).getText().toString());
        assertEquals("40.0%", ((TextView) row.findViewById(R.id.tv_voteRate)).getText().toString());
        // Once voted, option 52 shows its count, a rate with a percent sign appended and no check
        // mark.
        assertEquals(View.GONE, row.findViewById(R.id.iv_vote_check).getVisibility());

        DiscloseDetailActivity multiple = open(12, 1);
        ViewGroup many = options(loaded(backend, multiple, 4));
        // Clicks 0, 1, 2 and then 1 again; on a MULTIPLE vote the second click on 1 unpicks it,
        // leaving 51 and 53 sent joined by a comma in option order.
        for (int pick : new int[] {0, 1, 2, 1}) {
            many.getChildAt(pick).performClick();
        }
        backend.clear();
        multiple.findViewById(R.id.rl_vote_sumbit).performClick();
        assertEquals("51,53", awaitRequest("/migrate/protect/vote.do").param("optionIds"));
    }
}
