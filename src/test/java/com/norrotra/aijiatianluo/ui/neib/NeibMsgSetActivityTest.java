/*
 * Checks that each profile row of the edit screen launches ModifyDetailActivity for a result and
 * then shows and stores the value that comes back. edit clicks a row, checks the started intent's
 * type and url extras, and feeds back a result carrying value with the same request code.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.register.ModifyDetailActivity;

import org.junit.Test;

/** 编辑邻里圈资料：昵称、职业、签名、标签各行去 ModifyDetailActivity 修改，结果显示并存下 */
public class NeibMsgSetActivityTest extends AppTest {

    private static void edit(NeibMsgSetActivity a, int row, String type, String value) {
        a.findViewById(row).performClick();
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(ModifyDetailActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(type, i.getStringExtra("type"));
        assertEquals("feed_my_brief", i.getStringExtra("url"));
        // The request code is taken from the for-result record so that receiveResult is routed to
        // the handler of the row that was clicked.
        int code = shadowOf(a).getNextStartedActivityForResult().requestCode;
        shadowOf(a).receiveResult(i, code, new Intent().putExtra("value", value));
    }

    @Test
    public void rowsShowAndKeepTheEditedValues() {
        signIn();
        // The stored tag is set before start, and tv_tag shows it, so the screen reads saved
        // values when it is created.
        AppConfig.getInstance().setKeyValue("tag", "摄影");
        NeibMsgSetActivity a = start(NeibMsgSetActivity.class, new Intent().putExtra("uid", 1001));
        assertEquals("阿三", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("摄影", ((TextView) a.findViewById(R.id.tv_tag)).getText().toString());

        edit(a, R.id.li_tag, "tag", "跑步");
        assertEquals("跑步", ((TextView) a.findViewById(R.id.tv_tag)).getText().toString());
        assertEquals("跑步", AppConfig.getInstance().getKeyValue("tag"));
        edit(a, R.id.li_name, "nick", "三哥");
        assertEquals("三哥", ((TextView) a.findViewById(R.id.tv_nick)).getText().toString());
        assertEquals("三哥", AppConfig.getInstance().getKeyValue("nick"));
        // This row sends the type sig, but the value is stored under the key sign.
        edit(a, R.id.li_sign, "sig", "你好");
        assertEquals("你好", AppConfig.getInstance().getKeyValue("sign"));
    }
}
