/*
 * Tests the private chat screen against the stub backend. Two helpers act as the user would:
 * pickPicture goes through the add button, the dialog's left choice and a faked gallery result,
 * and pull drags the refresh view down. The main test loads two pages of chatList.do, sends text
 * and then a picture, whose upload reply gives the file name sent as the message. The second test
 * checks that a message sent after a failed first load still appears.
 */
package com.norrotra.aijiatianluo.ui.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

import stubs.backend.Backend;

/** 私信：最新一页按时间正序，下拉取更早的一页；发文字（空的不发）和图片（先上传） */
public class ChatWithNeibActivityTest extends AppTest {

    /** A picture picked in the gallery that the chat screen asked for (the crop dialog's left choice). */
    public static void pickPicture(Activity a) throws Exception {
        // The picture is written to the system temp folder and handed back as a file Uri, as a
        // gallery result would be.
        File pic = new File(System.getProperty("java.io.tmpdir"), "chat.jpg");
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        a.findViewById(R.id.li_add).performClick();
        // The latest dialog is the one the add button just opened.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_left).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(a).getNextStartedActivityForResult();
        // Feeding the result back to the activity is what starts the picture's upload in the chat
        // test.
        shadowOf(a).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pic)));
    }

    /** A finger drags down over the view from a quarter of its height (pull to refresh). */
    public static void pull(View v) {
        int[] at = new int[2];
        v.getLocationInWindow(at);
        // Starts a quarter down the view and moves 10 steps of a twentieth of its height, ending
        // half a height lower; a 400 px view goes from 100 to 300.
        float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 4f;
        long t = SystemClock.uptimeMillis();
        // Events go to the root view so normal touch dispatch reaches the refresh layout.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y + v.getHeight() * i / 20f, 0));
        }
        // The up event lands where the last move ended, 110 ms after the down.
        v.getRootView().dispatchTouchEvent(MotionEvent.obtain(t, t + 110, MotionEvent.ACTION_UP, x, y + v.getHeight() / 2f, 0));
    }

    @Test
    public void chatLoadsOlderPagesAndSendsTextAndAPicture() throws Exception {
        signIn();
        // The newest page lists the newer message first; the screen shows them oldest first.
        backend.put("GET /migrate/notice/chatList.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":1,\"data\":["
                + "{\"msg\":\"新\",\"isSelf\":false,\"type\":\"1\"},{\"msg\":\"旧\",\"isSelf\":true,\"type\":\"1\"}]}}");
        // Page 2 has its own reply, and hasNextPage 0 ends paging.
        backend.put("GET /migrate/notice/chatList.do?pageNum=2", "{\"code\":\"111111\",\"data\":{\"pageNum\":2,\"hasNextPage\":0,\"data\":["
                + "{\"msg\":\"更早\",\"isSelf\":false,\"type\":\"1\"}]}}");
        backend.put("POST /migrate/notice/addChat.do", "{\"code\":\"111111\"}");
        backend.put("POST /migrate/upload/img", "{\"code\":\"111111\",\"data\":[{\"file\":\"u1.jpg\"}]}");
        ChatWithNeibActivity a = start(ChatWithNeibActivity.class, new Intent().putExtra("toId", 1002).putExtra("fromId", 1001)
                .putExtra("userId", 1002).putExtra("title", "李四").putExtra("type", 2));
        Backend.Request r = awaitRequest("/migrate/notice/chatList.do");
        assertEquals("1002", r.param("toId"));
        assertEquals("1", r.param("pageNum"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        // Row 0 is the older message, so the page was put in time order.
        assertEquals("旧", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
        assertEquals("李四", ((TextView) a.findViewById(R.id.header_title)).getText().toString());

        pull(a.findViewById(R.id.x_refresh_view));
        await(() -> list.getAdapter().getCount() == 3);
        // The older page goes above the existing rows, so its message is now row 0.
        assertEquals("更早", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());

        EditText box = a.findViewById(R.id.etx_content);
        box.setText("在的");
        a.findViewById(R.id.btn_send).performClick();
        r = awaitRequest("/migrate/notice/addChat.do");
        assertEquals("1002", r.param("toId"));
        // Text messages are sent as type 1.
        assertEquals("1", r.param("type"));
        assertEquals("在的", r.param("msg"));
        // The sent text is added to the list as a fourth row.
        await(() -> list.getAdapter().getCount() == 4);

        // Clearing what was recorded lets awaitRequest below find the picture's addChat.do call
        // rather than the earlier text one.
        backend.clear();
        pickPicture(a);
        // The picture goes up first as a file part named img.
        assertTrue(awaitRequest("/migrate/upload/img").files.get(0).startsWith("img="));
        r = awaitRequest("/migrate/notice/addChat.do");
        // The picture message is type 2 and its msg is the file name from the upload reply.
        assertEquals("2", r.param("type"));
        assertEquals("u1.jpg", r.param("msg"));
    }

    @Test
    public void textSentAfterAFailedFirstLoadIsShown() throws Exception {
        signIn();
        // Code 000000 is not the success code, so the first load gives no rows.
        backend.put("GET /migrate/notice/chatList.do", "{\"code\":\"000000\"}");
        backend.put("POST /migrate/notice/addChat.do", "{\"code\":\"111111\"}");
        ChatWithNeibActivity a = start(ChatWithNeibActivity.class, new Intent().putExtra("toId", 1002).putExtra("fromId", 1001)
                .putExtra("userId", 1002).putExtra("title", "李四").putExtra("type", 2));
        awaitRequest("/migrate/notice/chatList.do");
        ((EditText) a.findViewById(R.id.etx_content)).setText("你好");
        a.findViewById(R.id.btn_send).performClick();
        assertEquals("你好", awaitRequest("/migrate/notice/addChat.do").param("msg"));
        ListView list = a.findViewById(R.id.pts_list);
        // After the failed load, the list ends up holding just the sent text.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);
        assertEquals("你好", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.tv_content)).getText().toString());
    }
}
