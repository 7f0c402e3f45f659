/*
 * Runs the customer-service chat screen against a stubbed backend and websocket in one long
 * scenario. It loads the first history page, subscribes to the user's channel, receives two pushed
 * agent messages, pulls for the older page, pauses and resumes, then sends a text and a picture.
 * State carries from step to step: the row count grows from 3 to 4, and backend.clear before a
 * step lets the next awaitRequest see only that step's request. The socket manager singleton is
 * reset by reflection first so this screen builds its own connection.
 */
package com.norrotra.aijiatianluo.ui.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.data.http.SocketManager;
import com.norrotra.aijiatianluo.ui.message.ChatWithNeibActivityTest;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/** 客服：历史、websocket 推来的客服消息（左侧、带时间、记下客服名）、下拉更早、回来时取最新页、发文字和图片 */
public class ChatActivityTest extends AppTest {

    /**
     * Arguments are pageNum, hasNextPage and the rows; page 1 says more pages exist, page 2 says
     * none.
     */
    private static final String PAGE = "{\"code\":\"111111\",\"data\":{\"pageNum\":%d,\"hasNextPage\":%d,\"data\":[%s]}}";

    @Test
    public void historyLiveAgentMessagesOlderPagesAndSending() throws Exception {
        signIn();
        backend.put("GET /migrate/consulting/consultingPageData.do", String.format(PAGE, 1, 1,
                "{\"content\":\"物业费能线上交吗\",\"type\":1,\"replyName\":\"\",\"createAt\":\"1765900800\"},"
                        + "{\"content\":\"可以\",\"type\":1,\"replyName\":\"客服小田\",\"createAt\":\"1765900860\"}"));
        backend.put("GET /migrate/consulting/consultingPageData.do?pageNum=2", String.format(PAGE, 2, 0,
                "{\"content\":\"更早\",\"type\":1,\"replyName\":\"\",\"createAt\":\"1765800000\"}"));
        // The first socket message has empty content and a nick: the test expects three rows in
        // all, two from history and one live, so it adds no row but its nick is saved as
        // kefu_name.
        backend.put("WS user_1001", "[{\"action\":\"chat\",\"type\":1,\"content\":\"\",\"kefu\":7,\"nick\":\"客服小田\"},"
                + "{\"action\":\"chat\",\"type\":1,\"content\":\"您好\",\"kefu\":7}]");
        backend.put("POST /migrate/consulting/question.do", "{\"code\":\"111111\"}");
        backend.put("POST /migrate/upload/img", "{\"code\":\"111111\",\"data\":[{\"file\":\"u2.jpg\"}]}");
        backend.put("GET /chat/status", "{\"code\":\"111111\"}");
        // the socket manager is a process singleton that keeps its first screen: this test's screen starts afresh
        java.lang.reflect.Field socket = SocketManager.class.getDeclaredField("instance");
        socket.setAccessible(true);
        socket.set(null, null);
        // The controller is kept so the screen can later be paused and resumed.
        ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, new Intent()).setup();
        ChatActivity a = c.get();
        Backend.Request r = awaitRequest("/migrate/consulting/consultingPageData.do");
        assertEquals("1001", r.param("householdId"));
        assertEquals("user_1001", awaitRequest("/websocket").param("channel"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        ListAdapter rows = list.getAdapter();
        // A live agent message uses the same row type as the type 1 history reply above it.
        assertEquals(rows.getItemViewType(1), rows.getItemViewType(2));
        View live = rows.getView(2, null, list);
        assertEquals("您好", ((TextView) live.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(View.VISIBLE, live.findViewById(R.id.li_time).getVisibility());
        assertTrue(((TextView) live.findViewById(R.id.tv_time)).getText().length() > 0);
        assertEquals("客服小田", AppConfig.getInstance().getKeyValue("kefu_name"));

        ChatWithNeibActivityTest.pull(a.findViewById(R.id.x_refresh_view));
        // Pulling down loads page 2 and its single row is added.
        await(() -> list.getAdapter().getCount() == 4);
        assertEquals("2", backend.find("/migrate/consulting/consultingPageData.do").param("pageNum"));
        backend.clear();
        c.pause();
        // Pausing the screen reports to the chat status path.
        awaitRequest("/chat/status");
        c.resume();
        // Coming back fetches page 1 again to pick up the newest messages.
        assertEquals("1", awaitRequest("/migrate/consulting/consultingPageData.do").param("pageNum"));

        ((EditText) a.findViewById(R.id.etx_content)).setText("谢谢");
        a.findViewById(R.id.btn_send).performClick();
        r = awaitRequest("/migrate/consulting/question.do");
        assertEquals("谢谢", r.param("content"));
        assertEquals("1", r.param("type"));
        // zoneId and householdName come from the signed-in session, not from anything typed on the
        // screen.
        assertEquals("9", r.param("zoneId"));
        assertEquals("张三", r.param("householdName"));

        backend.clear();
        // The picked picture is uploaded first; the upload stub's file name u2.jpg is then posted
        // as img with type 2.
        ChatWithNeibActivityTest.pickPicture(a);
        r = awaitRequest("/migrate/consulting/question.do");
        assertEquals("2", r.param("type"));
        assertEquals("u2.jpg", r.param("img"));
    }
}
