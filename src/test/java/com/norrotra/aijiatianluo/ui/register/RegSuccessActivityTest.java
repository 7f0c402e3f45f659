/*
 * Checks RegSuccessActivity with type 1. The tip shows the number with a +86 prefix and a notice
 * about the 24-hour window. The login button posts the mobile and pwd extras to login_block, after
 * which the screen closes and AppConfig holds the uid from the answer.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;

import stubs.backend.Backend;

/** 注册结果：按认证状态说明，"直接登录"用注册的手机号和密码登录 */
public class RegSuccessActivityTest extends AppTest {

    @Test
    public void showsTheResultAndLogsInDirectly() throws Exception {
        backend.put("POST /api/login_block", "[{\"id\":1002,\"name\":\"李四\",\"zone_id\":9,\"z_name\":\"田螺苑\",\"ca_status\":1}]");
        RegSuccessActivity a = start(RegSuccessActivity.class, new Intent()
                .putExtra("mobile", "13900000000").putExtra("pwd", "123456").putExtra("type", 1));
        String tip = ((TextView) a.findViewById(R.id.tv_tip)).getText().toString();
        assertTrue(tip, tip.contains("+86-13900000000") && tip.contains("24小时内"));
        a.findViewById(R.id.btn_login).performClick();
        Backend.Request r = awaitRequest("/api/login_block");
        assertEquals("13900000000", r.param("mobile"));
        assertEquals("123456", r.param("pwd"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        // 1002 can only come from the login answer, because the intent carries no uid.
        assertEquals(1002, AppConfig.getInstance().getUid());
    }
}
