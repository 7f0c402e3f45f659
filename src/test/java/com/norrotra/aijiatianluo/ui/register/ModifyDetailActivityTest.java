/*
 * Checks the single-field edit screen opened for the nick. The url extra names the endpoint under
 * /api/, and the text is posted with the user's uid under the field's type. On success the screen
 * returns the new value with result code 8, the code the info screen reads back. open signs in
 * before starting, so each test begins with a session.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

import stubs.backend.Backend;

/** 修改一项资料：POST {uid, 类型: 文字} 后带回新值；空内容和被拒的昵称留在本页 */
public class ModifyDetailActivityTest extends AppTest {

    private ModifyDetailActivity open() {
        signIn();
        // The intent has no uid, so the uid sent later cannot come from the intent.
        return start(ModifyDetailActivity.class, new Intent().putExtra("type", "nick").putExtra("value", "阿三")
                .putExtra("url", "feed_my_brief"));
    }

    private static void save(ModifyDetailActivity a, String text) {
        ((EditText) a.findViewById(R.id.editText)).setText(text);
        a.findViewById(R.id.header_right).performClick();
    }

    @Test
    public void savesTheNickAndReturnsIt() throws Exception {
        backend.put("POST /api/feed_my_brief", "{\"status\":1}");
        ModifyDetailActivity a = open();
        save(a, "三哥");
        Backend.Request r = awaitRequest("/api/feed_my_brief");
        assertEquals("1001", r.param("uid"));
        assertEquals("三哥", r.param("nick"));
        await(a::isFinishing);
        assertEquals(8, shadowOf(a).getResultCode());
        assertEquals("三哥", shadowOf(a).getResultIntent().getStringExtra("value"));
    }

    @Test
    public void typingInTheMiddleGoesOnWhereTheCursorIs() {
        EditText e = open().findViewById(R.id.editText);
        // Moving the cursor inside the filled-in text and inserting there must leave the cursor
        // just after the new character.
        e.setSelection(1);
        e.getText().insert(1, "小");
        assertEquals("阿小三", e.getText().toString());
        assertEquals(2, e.getSelectionStart());
    }

    @Test
    public void anEmptyOrRefusedNickStays() throws Exception {
        backend.put("POST /api/feed_my_brief", "{\"status\":0}");
        ModifyDetailActivity a = open();
        // Empty text is refused with a toast.
        save(a, "");
        assertEquals("内容不能为空", toast());
        // A status of 0 from the server keeps the screen open and shows the nick tip string.
        save(a, "管理员");
        awaitRequest("/api/feed_my_brief");
        await(() -> a.getString(R.string.txt_nick_tip).equals(toast()));
        assertEquals(a.getString(R.string.txt_nick_tip), toast());
        assertFalse(a.isFinishing());
    }
}
