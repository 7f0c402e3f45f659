/*
 * Follows a comment's discussion link from a disclosure detail into the discussion screen, reusing
 * the detail test's stub builders and helpers. A comment with itemName and itemId links to that
 * item, and clicking it starts the discussion screen, which loads the detail without isBrowse and
 * then page 1 of comments. Clicking a comment row there opens the reply screen with a hint naming
 * that comment's author.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 评论里的议事链接打开议事详情；点评论回复时提示该评论的昵称 */
public class DiscussDetailActivityTest extends AppTest {

    @Test
    public void aCommentLinkOpensTheDiscussionWhoseCommentsAreRepliedToByNick() throws Exception {
        signIn();
        backend.put("GET /migrate/protect/detail.do", DiscloseDetailActivityTest.detail(3, "1", null));
        backend.put("GET /migrate/protect/commentList.do", "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"data\":["
                + "{\"commentId\":102,\"nick\":\"李四\",\"content\":\"同意\",\"itemName\":\"东门雨棚\",\"itemId\":11,\"imgs\":[]}]}}");
        // The id=11 stubs serve the linked discussion, while the plain ones keep serving
        // disclosure 31.
        backend.put("GET /migrate/protect/detail.do?id=11", DiscloseDetailActivityTest.detail(1, "2", null));
        backend.put("GET /migrate/protect/commentList.do?id=11", DiscloseDetailActivityTest.comments());
        ListView from = DiscloseDetailActivityTest.loaded(backend, DiscloseDetailActivityTest.open(31, 3), 3);
        // Row 2 is the only comment, after the two header rows; its ll_progress view holds the
        // link.
        from.getChildAt(2).findViewById(R.id.ll_progress).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(DiscussDetailActivity.class.getName(), next.getComponent().getClassName());

        // Clearing the log makes awaitRequest and find return the discussion's calls rather than
        // the disclosure's.
        backend.clear();
        DiscussDetailActivity a = start(DiscussDetailActivity.class, next);
        Backend.Request r = awaitRequest("/migrate/protect/detail.do");
        assertEquals("11", r.param("id"));
        assertNull(r.param("isBrowse"));
        ListView list = DiscloseDetailActivityTest.loaded(backend, a, 4);
        assertEquals("议事详情", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertEquals("1", backend.find("/migrate/protect/commentList.do").param("pageNum"));

        // Rows 2 and 3 are the two comments; each click starts the reply screen, and its hint must
        // name the nick of the comment clicked.
        list.performItemClick(list.getChildAt(2), 2, 2);
        ReplayDiscloseActivity reply = start(ReplayDiscloseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("回复小王的评论：", ((EditText) reply.findViewById(R.id.content)).getHint().toString());
        list.performItemClick(list.getChildAt(3), 3, 3);
        reply = start(ReplayDiscloseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("回复李四的评论：", ((EditText) reply.findViewById(R.id.content)).getHint().toString());
    }
}
