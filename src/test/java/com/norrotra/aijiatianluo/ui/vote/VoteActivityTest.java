/*
 * Covers the three vote screens. The list routes each vote by its voted field. The detail screen
 * refuses to cast without a choice, then posts the chosen item and hands over to the results. The
 * results screen shows each item's share of the votes. Row contents are compared as the string
 * NeibCircleActivityTest.text builds from a row view.
 */
package com.norrotra.aijiatianluo.ui.vote;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.neib.NeibCircleActivityTest;

import org.junit.Test;

import stubs.backend.Backend;

/** 投票：列表（未投去投票，已投看结果），投票（须先选），结果的百分比 */
public class VoteActivityTest extends AppTest {

    /**
     * Two items with 5 and 3 votes, 8 in all. The results test derives 62% and 37% from these
     * counts.
     */
    private static final String DETAIL = "{\"id\":51,\"title\":\"电梯加装\",\"items\":[{\"id\":1,\"title\":\"赞成\",\"num\":5},{\"id\":2,\"title\":\"反对\",\"num\":3}]}";

    @Test
    public void listOpensVoteOrResultsByVoted() throws Exception {
        signIn();
        // voted null marks a vote not yet cast and 2 one already cast, so row 0 shows 投票 and row 1
        // shows 查看结果.
        backend.put("GET /api/user_vote_list", "[{\"id\":51,\"title\":\"电梯加装\",\"voted\":null},{\"id\":52,\"title\":\"物业费\",\"voted\":2}]");
        VoteActivity a = start(VoteActivity.class, new Intent().putExtra("uid", 1001));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals("9", backend.find("/api/user_vote_list").param("zone_id"));
        assertEquals("电梯加装|投票|", NeibCircleActivityTest.text(list.getAdapter().getView(0, null, list)));
        assertEquals("物业费|查看结果|", NeibCircleActivityTest.text(list.getAdapter().getView(1, null, list)));
        // Row 0, with voted null, opens the voting screen with its id as vid. Row 1, already
        // voted, opens the results instead.
        shadowOf(list).performItemClick(0);
        Intent vote = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteDetailActivity.class.getName(), vote.getComponent().getClassName());
        assertEquals(51, vote.getIntExtra("vid", 0));
        shadowOf(list).performItemClick(1);
        assertEquals(VoteDiscussActivity.class.getName(), nextStarted());
    }

    @Test
    public void castVoteNeedsAChoice() throws Exception {
        signIn();
        backend.put("GET /api/user_vote_detail", DETAIL);
        backend.put("POST /api/user_vote", "{\"insert_id\":9}");
        VoteDetailActivity a = start(VoteDetailActivity.class, new Intent().putExtra("vid", 51));
        LinearLayout options = a.findViewById(R.id.li_votelist);
        await(() -> options.getChildCount() == 2);
        assertEquals("电梯加装", ((TextView) a.findViewById(R.id.txt_title)).getText().toString());
        a.findViewById(R.id.btn_vote).performClick();
        // Tapping vote with nothing selected only shows a toast and sends no request.
        assertEquals("请选择", toast());
        // Child 1 is the second option, whose item id 2 must appear as item_id in the post.
        options.getChildAt(1).performClick();
        a.findViewById(R.id.btn_vote).performClick();
        Backend.Request r = awaitRequest("/api/user_vote");
        assertEquals("51", r.param("vid"));
        assertEquals("2", r.param("item_id"));
        // After the post the detail screen finishes and starts the results for the same vid.
        await(a::isFinishing);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(VoteDiscussActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(51, next.getIntExtra("vid", 0));
    }

    @Test
    public void resultsShowTruncatedPercentagesAndEmptyBarsForNoVotes() throws Exception {
        signIn();
        backend.put("GET /api/vote_msg_list", "[]");
        backend.put("GET /api/user_vote_detail", DETAIL);
        // Reply for the detail request with id=53. vid 51 falls back to the general DETAIL reply
        // registered above.
        backend.put("GET /api/user_vote_detail?id=53", "{\"id\":53,\"title\":\"无人投\",\"items\":[{\"id\":5,\"title\":\"甲\",\"num\":0}]}");
        for (int vid : new int[]{51, 53}) {
            VoteDiscussActivity a = start(VoteDiscussActivity.class, new Intent().putExtra("vid", vid));
            ListView list = a.findViewById(R.id.pts_list);
            // Both passes share one backend, so this waits until the latest recorded detail
            // request carries this pass's vid rather than the previous pass's.
            await(() -> list.getAdapter() != null && list.getChildCount() > 0 && backend.find("/api/user_vote_detail") != null
                    && String.valueOf(vid).equals(backend.find("/api/user_vote_detail").param("id")));
            await(() -> !backend.busy(200));
            String shown = NeibCircleActivityTest.text(list.getChildAt(0));
            if (vid == 51) {
                // 5/8 = 62.5 → 62，3/8 = 37.5 → 37
                assertEquals("电梯加装投票结果|赞成|62%|反对|37%|", shown);
            } else {
                // With 0 votes in total the single item still shows 0%, so the percentage must not
                // divide by the zero total.
                assertEquals("无人投投票结果|甲|0%|", shown);
            }
        }
    }
}
