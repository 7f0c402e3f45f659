/*
 * Runs the trial sign-up without signing in first. A mobile number, a code requested with the code
 * button, and a zone name are submitted, and the first account in the trial endpoint's reply is
 * stored as the current login. The code is not shown on screen, so the test reads it from the last
 * log line written under the SMS library's tag.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubs.backend.Backend;

/** 新用户体验：短信验证码通过后 startExperience 的体验账号登录 */
public class ExperienceActivityTest extends AppTest {

    @Test
    public void trialLoginAfterTheSmsCode() throws Exception {
        backend.put("GET /migrate/external/startExperience", "[{\"id\":2001,\"name\":\"体验用户\",\"zone_id\":9,"
                + "\"z_name\":\"田螺苑\",\"house_id\":301,\"ca_status\":2,\"passwd\":\"exp2001\",\"house_info\":{\"door_num\":101}}]");
        ExperienceActivity a = start(ExperienceActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.etx_mobile)).setText("13900000000");
        a.findViewById(R.id.reg_submit).performClick();
        // Submitting before any code was requested is refused with a toast.
        assertEquals("没有获取验证码", toast());

        // Clearing the log first makes sure the line read below was written by this request.
        ShadowLog.clear();
        a.findViewById(R.id.txt_code).performClick();
        await(() -> !ShadowLog.getLogsForTag("AVOSCloud").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        ((EditText) a.findViewById(R.id.etx_code)).setText(logs.get(logs.size() - 1).msg.replaceAll(".*: ", ""));
        ((EditText) a.findViewById(R.id.etx_zone_name)).setText("田螺苑");
        a.findViewById(R.id.reg_submit).performClick();
        Backend.Request r = awaitRequest("/migrate/external/startExperience");
        assertEquals("13900000000", r.param("account"));
        assertEquals("田螺苑", r.param("hisZone"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        // The uid and password come from the first account's id and passwd, and the trial flag is
        // set.
        assertEquals(2001, AppConfig.getInstance().getUid());
        assertEquals("exp2001", AppConfig.getInstance().getKeyValue("password"));
        assertTrue(AppConfig.getInstance().getExperience());
    }

    @Test
    public void aTrialLoginAnsweredWithNoAccountSaysItFailed() throws Exception {
        // An empty array means the reply holds no trial account.
        backend.put("GET /migrate/external/startExperience", "[]");
        ExperienceActivity a = start(ExperienceActivity.class, new Intent());
        ((EditText) a.findViewById(R.id.etx_mobile)).setText("13900000000");
        ShadowLog.clear();
        a.findViewById(R.id.txt_code).performClick();
        await(() -> !ShadowLog.getLogsForTag("AVOSCloud").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        ((EditText) a.findViewById(R.id.etx_code)).setText(logs.get(logs.size() - 1).msg.replaceAll(".*: ", ""));
        a.findViewById(R.id.reg_submit).performClick();
        // With no account, the screen shows a failure toast and starts the login screen.
        await(() -> "登录失败".equals(toast()));
        assertEquals("登录失败", toast());
        assertEquals(LoginActivity.class.getName(), nextStarted());
    }
}
