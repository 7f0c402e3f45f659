/*
 * Starts the post detail screen with the post id, user, index and toast extras against stubbed
 * detail and answer responses, waits for the comment list to fill, then presses send twice: first
 * with an empty box, then with text.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

import stubs.backend.Backend;

/** 帖子详情：feed_detail 的内容和评论（赞不列出），空评论被拦下，评论以 feed_answer type 2 发出 */
public class NeibDetailActivityTest extends AppTest {

    @Test
    public void detailShowsCommentsAndSendsOne() throws Exception {
        signIn();
        // Of the two answers, the second's content is the like marker #赞#, so exactly one comment
        // row is expected, formatted as nick, full-width colon, content.
        backend.put("GET /api/feed_detail", "{\"id\":907,\"nick\":\"王五\",\"avtar\":\"\",\"identity\":0,\"house_info\":{\"build_num\":3},"
                + "\"create_at\":\"1797300000\",\"content\":\"周末跳蚤市场\",\"sg\":0,\"num_like\":3,\"num_reply\":2,"
                + "\"answer\":[{\"nick\":\"阿三\",\"content\":\"算我一个\"},{\"nick\":\"赵六\",\"content\":\"#赞#\"}]}");
        backend.put("POST /api/feed_answer", "{\"insert_id\":31}");
        NeibDetailActivity a = start(NeibDetailActivity.class, new Intent().putExtra("id", 907).putExtra("uid", 1001)
                .putExtra("isIndex", 1).putExtra("toast", true));
        LinearLayout comments = a.findViewById(R.id.li_comment_list);
        await(() -> comments.getChildCount() > 0);
        assertEquals("907", backend.find("/api/feed_detail").param("id"));
        assertEquals("周末跳蚤市场", ((TextView) a.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(1, comments.getChildCount());
        assertEquals("阿三：算我一个", ((TextView) comments.getChildAt(0)).getText().toString());
        assertTrue(a.findViewById(R.id.et_comment).hasFocus());

        // Sending with an empty box only shows a toast; the feed_answer request checked below is
        // the first one the screen sends.
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("内容不能为空", toast());
        ((EditText) a.findViewById(R.id.et_comment)).setText("我也去");
        a.findViewById(R.id.btn_send).performClick();
        Backend.Request r = awaitRequest("/api/feed_answer");
        assertEquals("2", r.param("type"));
        assertEquals("我也去", r.param("content"));
        assertEquals("阿三", r.param("nick"));
        // The success toast comes after the asynchronous answer response, and by then the input
        // box has been cleared.
        await(() -> "评论成功".equals(toast()));
        assertFalse(((EditText) a.findViewById(R.id.et_comment)).getText().length() > 0);
    }
}
