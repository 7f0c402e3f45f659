/*
 * Tests the message center against the stub backend: notices (tabType 1) and posts (tabType 2)
 * each fill a RecyclerView in their own fragment. Tapping a notice sends clear.do to mark it read
 * and starts a screen carrying its bizType and bizId. Tapping a post opens the chat with the other
 * person.
 */
package com.norrotra.aijiatianluo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 消息中心：通知页（点开标已读并按业务类型跳转）和帖子页（点开私信） */
public class MessageActivityNewTest extends AppTest {

    /**
     * Finds the attached fragment of the given class, waits until its list holds and has laid out
     * two rows, and returns that list; it returns null when no such fragment is attached.
     */
    private static RecyclerView list(MessageActivityNew a, Class<? extends Fragment> tab) throws InterruptedException {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (tab.isInstance(f)) {
                RecyclerView list = f.getView().findViewById(R.id.list);
                // Both counts matter: the adapter can report two items before the two child views
                // exist, and the tests click getChildAt.
                await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2 && list.getChildCount() == 2);
                return list;
            }
        }
        return null;
    }

    @Test
    public void noticesAndPostsFillTheirTabsAndEachRowOpensItsRecord() throws Exception {
        signIn();
        // Shared start of both replies, a single last page; each reply then adds two rows and
        // closes it.
        String page = "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":[";
        backend.put("GET /migrate/notice/list.do?tabType=1", page
                + "{\"noticeId\":1,\"title\":\"报修进度\",\"content\":\"已派单\",\"beRead\":false,\"bizType\":\"REPAIR\",\"bizId\":71},"
                + "{\"noticeId\":2,\"title\":\"快递到达\",\"content\":\"SF1001\",\"beRead\":true,\"bizType\":\"EXPRESS\",\"bizId\":501}]}}");
        backend.put("GET /migrate/notice/list.do?tabType=2", page
                + "{\"noticeId\":11,\"name\":\"李四\",\"content\":\"在吗\",\"toId\":1001,\"fromId\":1002,\"noReadCount\":2},"
                + "{\"noticeId\":12,\"name\":\"王五\",\"content\":\"好的\",\"toId\":1003,\"fromId\":1001,\"noReadCount\":0}]}}");
        backend.put("POST /migrate/notice/clear.do", "{\"code\":\"111111\",\"data\":1}");
        MessageActivityNew a = start(MessageActivityNew.class, new Intent().putExtra("uid", 1001));
        RecyclerView notices = list(a, MessageFragment.class);
        assertEquals("1", awaitRequest("/migrate/notice/list.do").param("pageNum"));

        notices.getChildAt(0).performClick();
        Backend.Request r = awaitRequest("/migrate/notice/clear.do");
        assertEquals("1", r.param("noticeId"));
        // The clear request names notice id 1 and the tab it came from.
        assertEquals("1", r.param("tabType"));
        Intent repair = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("REPAIR", repair.getStringExtra("type"));
        assertEquals(71, repair.getIntExtra("id", 0));

        RecyclerView posts = list(a, PostFragment.class);
        // In the second post the signed-in user 1001 is fromId, so the chat opens with toId 1003,
        // the other side.
        posts.getChildAt(1).performClick();
        Intent chat = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ChatWithNeibActivity.class.getName(), chat.getComponent().getClassName());
        assertEquals(1003, chat.getIntExtra("toId", 0));
        assertEquals("王五", chat.getStringExtra("title"));
    }
}
