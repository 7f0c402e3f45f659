/*
 * Exercises the mobile-number step of RegMobileActivity in both of the modes chosen by the type
 * extra: 1 for registration and 0 for password reset. Each test seeds the count that /api/mobile
 * returns, asks for an SMS code through requestCode, and submits the code and password through
 * fill. requestCode reads the code back from the AVOSCloud log tag. Registration needs a count of
 * 0 and then hands mobile and pwd to RegMsgSecondActivityNew. Reset needs a count of 1, posts
 * reset_init with the code and then reset_pwd, and finishes into RegSuccessActivity.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import stubs.backend.Backend;

/** 注册/重置密码的手机号一步：查号、短信验证码、校验后进入下一步或重置 */
public class RegMobileActivityTest extends AppTest {

    /**
     * Each call starts a fresh activity, and the type extra picks the flow.
     */
    private static RegMobileActivity open(int type) {
        return start(RegMobileActivity.class, new Intent().putExtra("type", type));
    }

    private static void type(RegMobileActivity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Asks for a code for the number and returns the code the SMS stand-in made ("" when none was sent). */
    private String requestCode(RegMobileActivity a, String mobile) throws Exception {
        // Clearing the log first means any code read below can only come from this request, not
        // from an earlier call or test.
        ShadowLog.clear();
        type(a, R.id.etx_mobile, mobile);
        a.findViewById(R.id.txt_code).performClick();
        awaitRequest("/api/mobile");
        // The code is logged only after the number check returns, so the wait is on the log and
        // not just on the request.
        await(() -> !ShadowLog.getLogsForTag("AVOSCloud").isEmpty());
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("AVOSCloud");
        // The last log line is taken as text ending in ": <code>". The greedy pattern strips
        // everything up to the last colon-space, so "sent: 123456" yields "123456".
        return logs.isEmpty() ? "" : logs.get(logs.size() - 1).msg.replaceAll(".*: ", "");
    }

    /**
     * Puts the same password in both fields so the repeat check passes, then submits.
     */
    private static void fill(RegMobileActivity a, String code, String pwd) {
        type(a, R.id.etx_code, code);
        type(a, R.id.etx_pwd, pwd);
        type(a, R.id.etx_repeat, pwd);
        a.findViewById(R.id.reg_submit).performClick();
    }

    @Test
    public void registerChecksTheNumberSendsACodeAndHandsOn() throws Exception {
        backend.put("GET /api/mobile", "[{\"total\":0}]");
        RegMobileActivity a = open(1);
        String code = requestCode(a, "13900000000");
        // find looks up a request that is already recorded. It only works here because requestCode
        // has already waited for /api/mobile.
        assertEquals("13900000000", backend.find("/api/mobile").param("mobile"));
        assertEquals(6, code.length());
        fill(a, code, "123456");
        // The next screen is read from the application shadow, so the wait and the check both go
        // through the application rather than the activity.
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegMsgSecondActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("13900000000", next.getStringExtra("mobile"));
        assertEquals("123456", next.getStringExtra("pwd"));
    }

    @Test
    public void resetVerifiesTheCodeThenPostsTheNewPassword() throws Exception {
        backend.put("GET /api/mobile", "[{\"total\":1}]");
        backend.put("POST /api/reset_init", "{}");
        backend.put("POST /api/reset_pwd", "{\"affected_rows\":1}");
        RegMobileActivity a = open(0);
        String code = requestCode(a, "13800000000");
        fill(a, code, "654321");
        Backend.Request r = awaitRequest("/api/reset_pwd");
        // The code typed on screen reaches the server in reset_init, and the new password goes in
        // reset_pwd.
        assertEquals(code, backend.find("/api/reset_init").param("code"));
        assertEquals("13800000000", r.param("mobile"));
        assertEquals("654321", r.param("pwd"));
        // Reset closes this screen and starts RegSuccessActivity with type 0, the same value as
        // the flow it came from.
        await(a::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegSuccessActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(0, next.getIntExtra("type", -1));
    }

    @Test
    public void registrationNeedsANewNumberAndResetAKnownOne() throws Exception {
        backend.put("GET /api/mobile", "[{\"total\":1}]");
        // A number that is already registered blocks registration. No code is sent, so requestCode
        // returns an empty string and a toast explains why.
        assertEquals("", requestCode(open(1), "13800000000"));
        assertEquals("该手机号已经存在!请更换.", toast());

        backend.put("GET /api/mobile", "[{\"total\":0}]");
        RegMobileActivity reset = open(0);
        assertEquals("", requestCode(reset, "13900000000"));
        assertEquals("该手机号没有注册!!", toast());
        // Submitting anyway while resetting an unknown number is refused with a second toast, even
        // though the code is six digits.
        fill(reset, "123456", "123456");
        assertEquals("该手机号没注册!", toast());
    }

    @Test
    public void aWrongSmsCodeIsRefused() throws Exception {
        backend.put("GET /api/mobile", "[{\"total\":0}]");
        RegMobileActivity a = open(1);
        String code = requestCode(a, "13900000000");
        // Picks a six-digit code that is certain to differ from the one actually sent.
        fill(a, code.equals("000000") ? "111111" : "000000", "123456");
        await(() -> "验证码错误!".equals(toast()));
        assertEquals("验证码错误!", toast());
        // Both checks together show that a wrong code stops the flow: nothing new is started and
        // the screen stays open.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertTrue(!a.isFinishing());
    }
}
