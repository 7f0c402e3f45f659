/*
 * Drives ModifyInfoActivity against the test backend. The user row answered by /api/user fills the
 * name field. Tapping the name row opens ModifyDetailActivity for a result with type "name", and
 * the value returned is written both to the screen and to AppConfig. Backend answers are
 * registered before start because the activity sends its request while it opens.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;

/** 旧的个人资料页（无代码打开）：未认证时从 user 取资料，逐项交给 ModifyDetailActivity 修改 */
public class ModifyInfoActivityTest extends AppTest {

    @Test
    public void loadsTheProfileAndEditsTheName() throws Exception {
        backend.put("POST /api/user", "[{\"mobile\":\"13800000000\",\"name\":\"张三丰\",\"sex\":1,\"type\":2,\"ca_status\":0}]");
        backend.put("GET /api/zone_query", "[{\"zone_id\":9,\"name\":\"田螺苑\"}]");
        signIn();
        ModifyInfoActivity a = start(ModifyInfoActivity.class, new Intent().putExtra("uid", 1001).putExtra("status", 0));
        // The request is checked first. The name only appears after the answer has been handled
        // asynchronously, so the await below polls the field until then.
        assertEquals("1001", awaitRequest("/api/user").param("id"));
        TextView name = (TextView) a.findViewById(R.id.ext_name);
        await(() -> name.getText().toString().equals("张三丰"));
        assertEquals("张三丰", name.getText().toString());

        a.findViewById(R.id.li_name).performClick();
        ShadowActivity.IntentForResult edit = shadowOf(a).getNextStartedActivityForResult();
        assertEquals(ModifyDetailActivity.class.getName(), edit.intent.getComponent().getClassName());
        assertEquals("name", edit.intent.getStringExtra("type"));
        // Request code 1 and a "value" extra mimic what ModifyDetailActivity returns. The result
        // is delivered straight to the activity, so the next two asserts need no await.
        shadowOf(a).receiveResult(edit.intent, 1, new Intent().putExtra("value", "张叁"));
        assertEquals("张叁", name.getText().toString());
        assertEquals("张叁", AppConfig.getInstance().getName());
    }
}
