/*
 * Drives the message screen against one page of two notifications and checks how each row is shown
 * and where a tap on it leads. The first notification carries fid 31 with rtype 0 and the second a
 * url with rtype 1. Tapping them must start the post detail screen with 31 as its id, and the web
 * view screen, in that order.
 */
package com.norrotra.aijiatianluo.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.neib.NeibDetailActivity;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.Test;

/** 消息：取第一页通知；帖子的通知打开帖子，带网址的打开网页 */
public class MessageActivityTest extends AppTest {

    @Test
    public void listsTheNotificationsAndOpensEach() throws Exception {
        signIn();
        backend.put("GET /migrate/consumerHome/userNotify.do", "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"data\":["
                + "{\"avtar\":\"a.png\",\"content\":\"猫真可爱\",\"nick\":\"李四\",\"title\":\"评论了你\",\"create_at\":\"1797300000\",\"status\":1,\"rtype\":0,\"fid\":31},"
                + "{\"nick\":\"物业中心\",\"title\":\"停水通知\",\"create_at\":\"1797200000\",\"status\":1,\"rtype\":1,\"url\":\"http://h5.example/n\"}]}}");
        MessageActivity a = start(MessageActivity.class, new Intent().putExtra("uid", 1001));
        // The first page is asked for with a page size of 20.
        assertEquals("20", awaitRequest("/migrate/consumerHome/userNotify.do").param("pageSize"));
        ListView list = a.findViewById(R.id.pts_list);
        // The adapter fills only after the reply arrives, so the row count is polled rather than
        // read at once.
        await(() -> list.getCount() == 2);
        assertEquals("李四", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_name)).getText().toString());
        list.performItemClick(null, 0, 0);
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(NeibDetailActivity.class.getName(), post.getComponent().getClassName());
        assertEquals(31, post.getIntExtra("id", 0));
        // getNextStartedActivity hands out started intents one at a time in order, so this read
        // sees only the intent from the second tap.
        list.performItemClick(null, 1, 1);
        Intent web = shadowOf(a).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
    }
}
