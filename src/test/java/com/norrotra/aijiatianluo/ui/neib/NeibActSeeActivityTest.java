/*
 * Tests the sign-up list: the first request names the activity by aid, each load-more request adds
 * the id of the last row shown, and an empty page shows the no-more toast. Tapping a row opens
 * NeibMsgActivity with that row's uid. The text and loadMore helpers are shared from
 * NeibCircleActivityTest.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

import stubs.backend.Backend;

/** 报名名单：第一页按活动 aid 取，上拉翻页仍带 aid 和上一页最后的 id，末页提示没有更多 */
public class NeibActSeeActivityTest extends AppTest {

    /**
     * Builds one sign-up row in the reply format, with only id, uid and nick varying.
     */
    private static String row(int id, int uid, String nick) {
        return "{\"id\":" + id + ",\"uid\":" + uid + ",\"avtar\":\"\",\"identity\":0,\"nick\":\"" + nick
                + "\",\"house_info\":{\"build_num\":2},\"signup_at\":\"1797300000\"}";
    }

    @Test
    public void signUpListPagesWithinTheActivity() throws Exception {
        signIn();
        backend.put("POST /api/feed_activity_signup_list_block?aid=41", "[" + row(61, 1003, "王五") + "," + row(62, 1004, "赵六") + "]");
        // The second page is asked for with id=62, the last row of the first page.
        backend.put("POST /api/feed_activity_signup_list_block?aid=41&id=62", "[" + row(63, 1001, "阿三") + "]");
        // After row 63 the next page is empty.
        backend.put("POST /api/feed_activity_signup_list_block?aid=41&id=63", "[]");
        NeibActSeeActivity a = start(NeibActSeeActivity.class, new Intent().putExtra("aid", 41));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        assertEquals(2, list.getAdapter().getCount());
        assertEquals("王五", NeibCircleActivityTest.text(list.getAdapter().getView(0, null, list)).split("\\|")[0]);

        NeibCircleActivityTest.loadMore(a.getWindow().getDecorView());
        await(() -> list.getAdapter().getCount() == 3);
        Backend.Request more = backend.find("/api/feed_activity_signup_list_block");
        assertEquals("41", more.param("aid"));
        // The request found here is the second-page one, still carrying aid 41.
        assertEquals("62", more.param("id"));
        NeibCircleActivityTest.loadMore(a.getWindow().getDecorView());
        await(() -> "没有更多报名".equals(toast()));
        assertEquals("没有更多报名", toast());

        shadowOf(list).performItemClick(2);
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(NeibMsgActivity.class.getName(), next.getComponent().getClassName());
        // The third row has uid 1001, which the started screen receives.
        assertEquals(1001, next.getIntExtra("uid", 0));
    }
}
