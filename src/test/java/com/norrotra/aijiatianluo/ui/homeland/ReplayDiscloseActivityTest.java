/*
 * Tests the reply screen opened from a disclosure detail. Clicking a comment row opens it with a
 * hint naming that comment's author, and an empty submit only toasts. A confirmed reply posts item
 * id, comment id, content and zone, after which the still-open detail screen's comment count rises
 * by one. The detail's own submit button opens the same screen for a comment on the item itself,
 * sent without commentId.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.widget.picpick.BimHelper;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 回复：回复某条评论（提示其昵称），空内容不发；发出后详情页的评论数加一 */
public class ReplayDiscloseActivityTest extends AppTest {

    @Test
    public void replyToACommentPostsItAndTheDetailCountGoesUpByOne() throws Exception {
        signIn();
        BimHelper.getInstance().clearBimp();
        backend.put("GET /migrate/protect/detail.do", DiscloseDetailActivityTest.detail(3, "5", null));
        backend.put("GET /migrate/protect/commentList.do", DiscloseDetailActivityTest.comments());
        backend.put("POST /migrate/protect/commentV2.do", "{\"code\":\"111111\",\"data\":104}");
        DiscloseDetailActivity detail = DiscloseDetailActivityTest.open(31, 3);
        ListView list = DiscloseDetailActivityTest.loaded(backend, detail, 4);
        // This view belongs to the detail screen's first row and stays referenced while the reply
        // screen runs, so its later change shows the detail was updated after the post.
        TextView count = list.getChildAt(0).findViewById(R.id.tv_discussCount);
        assertEquals("5", count.getText().toString());

        // Row 3 is the second comment, id 102, so the reply is posted under it.
        list.performItemClick(list.getChildAt(3), 3, 3);
        ReplayDiscloseActivity a = start(ReplayDiscloseActivity.class,
                shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        EditText content = a.findViewById(R.id.content);
        assertEquals("回复李四的评论：", content.getHint().toString());
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入回复的内容", toast());
        // find returning null shows the empty submit never reached the backend.
        assertNull(backend.find("/migrate/protect/commentV2.do"));

        content.setText("不客气");
        a.findViewById(R.id.submit).performClick();
        // Sending needs the confirmation dialog's win_sure button after submit; submit alone posts
        // nothing.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/migrate/protect/commentV2.do");
        assertEquals("31", r.param("itemId"));
        assertEquals("102", r.param("commentId"));
        assertEquals("不客气", r.param("content"));
        assertEquals("9", r.param("zoneId"));
        // The count starts at 5 from the stubbed commentCount and must reach 6 without reloading
        // the detail reply, which still says 5.
        await(() -> "6".equals(count.getText().toString()));
        assertEquals("6", count.getText().toString());
        assertEquals("提交成功", toast());

        // the detail's own comment button then comments on the item, not under 李四's comment
        backend.clear();
        detail.findViewById(R.id.submit).performClick();
        a = start(ReplayDiscloseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        ((EditText) a.findViewById(R.id.content)).setText("灯还没修");
        a.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request itself = awaitRequest("/migrate/protect/commentV2.do");
        assertEquals("灯还没修", itself.param("content"));
        assertNull(itself.param("commentId"));
    }
}
