/*
 * Opens the notice detail screen with id 8 and checks that it requests that notice, shows its
 * title and content, and then loads the photo's thumbnail.
 */
package com.norrotra.aijiatianluo.ui.other;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 通知详情：标题、内容和图片（先取 s_ 缩略图） */
public class NoteDetailActivityTest extends AppTest {

    @Test
    public void showsTheNotice() throws Exception {
        signIn();
        // The reply is a bare JSON array holding one notice, not the code and data wrapper the
        // other endpoints use.
        backend.put("GET /api/notification_detail", "[{\"title\":\"电梯年检\",\"send_time\":\"1797200000\",\"content\":\"暂停半天\",\"photo\":\"n/p.png\"}]");
        NoteDetailActivity a = start(NoteDetailActivity.class, new Intent().putExtra("id", 8));
        assertEquals("8", awaitRequest("/api/notification_detail").param("id"));
        TextView title = a.findViewById(R.id.txt_title);
        await(() -> title.getText().length() > 0);
        assertEquals("电梯年检", title.getText().toString());
        assertEquals("暂停半天", ((TextView) a.findViewById(R.id.txt_content)).getText().toString());
        // The photo path n/p.png is expected to be fetched under /img as n/s_p.png, with s_ put
        // before the file name. The image load runs apart from the text, so the request is polled
        // for.
        await(() -> backend.find("/img/n/s_p.png") != null);
        assertEquals("GET", backend.find("/img/n/s_p.png").method);
    }
}
