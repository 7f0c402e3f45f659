/*
 * Starts the release detail with id 62 and type 1. It checks that type is forwarded to the detail
 * request, that state 1 shows the pass code and the validity line, and that tapping the QR image
 * opens the pass screen with the whole raw reply.
 */
package com.norrotra.aijiatianluo.ui.through;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 物品放行详情：按状态显示通行码和提示，点二维码打开通行证 */
public class ThroughDetailActivityTest extends AppTest {

    @Test
    public void showsTheReleaseAndOpensItsCode() throws Exception {
        signIn();
        String reply = "{\"code\":\"111111\",\"data\":{\"code\":\"770412\",\"state\":1,\"content\":\"搬出旧沙发\",\"accessTime\":\"2026/12/18\",\"images\":[]}}";
        backend.put("GET /migrate/accessManage/uniqueAccessDetail.do", reply);
        ThroughDetailActivity a = start(ThroughDetailActivity.class, new Intent().putExtra("id", 62).putExtra("type", 1));
        assertEquals("1", awaitRequest("/migrate/accessManage/uniqueAccessDetail.do").param("type"));
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> status.getText().length() > 0);
        // With state 1 the status line is 通行码： followed by data.code, here 770412.
        assertEquals("通行码：770412", status.getText().toString());
        assertEquals("放行时间：2026/12/18  三日内有效", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        a.findViewById(R.id.iv_code).performClick();
        Intent code = shadowOf(a).getNextStartedActivity();
        assertEquals(ThroughCodeActivity.class.getName(), code.getComponent().getClassName());
        // The entire reply string, not only the code, is handed on unchanged in the res extra.
        assertEquals(reply, code.getStringExtra("res"));
    }
}
