/*
 * Starts signed out and checks that the login screen refuses an empty password without sending a
 * request. It then posts the mobile and password, stores the first user from the reply and closes.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;

import stubs.backend.Backend;

/** 登录：login_block 的用户存进配置后关闭登录页；密码为空时不发请求 */
public class LoginActivityTest extends AppTest {

    @Test
    public void loginSavesTheUserAndClosesEmptyPasswordIsRefused() throws Exception {
        backend.put("POST /api/login_block", "[{\"id\":1001,\"name\":\"张三\",\"zone_id\":9,\"z_name\":\"田螺苑\","
                + "\"house_id\":301,\"ca_status\":2,\"token\":\"tok1001\"}]");
        LoginActivity a = start(LoginActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.ext_reg_mobile)).setText("13800000000");
        a.findViewById(R.id.login_button).performClick();
        // Only the mobile is filled in, so the toast appears and the backend must have no login
        // request.
        assertEquals("手机号,密码不能为空", toast());
        assertNull(backend.find("/api/login_block"));

        ((EditText) a.findViewById(R.id.etx_reg_pwd)).setText("123456");
        a.findViewById(R.id.login_button).performClick();
        Backend.Request r = awaitRequest("/api/login_block");
        assertEquals("13800000000", r.param("mobile"));
        assertEquals("123456", r.param("pwd"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("登录成功!", toast());
        // The uid comes from the reply's id and the zone name from its z_name.
        assertEquals(1001, AppConfig.getInstance().getUid());
        assertEquals("田螺苑", AppConfig.getInstance().getKeyValue("zone_name"));
    }
}
