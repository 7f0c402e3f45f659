/*
 * Checks the form of RegMsgFirstActivity. With a name but no sex chosen, the next button only
 * shows a toast. Once the sex spinner moves off position 0, the number is posted to
 * user_confirm_query, and the empty answer sends the user on to RegMsgSecondActivityNew with the
 * password.
 */
package com.norrotra.aijiatianluo.ui.register;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.Spinner;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 旧的个人信息页（无代码打开）：姓名、性别后查 user_confirm_query，号码没有记录时去认证小区 */
public class RegMsgFirstActivityTest extends AppTest {

    @Test
    public void checksTheNumberAndGoesOnToTheZone() throws Exception {
        backend.put("POST /api/user_confirm_query", "[]");
        RegMsgFirstActivity a = start(RegMsgFirstActivity.class,
                new Intent().putExtra("mobile", "13900000000").putExtra("pwd", "123456"));
        ((EditText) a.findViewById(R.id.etx_reg_name)).setText("李四");
        a.findViewById(R.id.btn_next).performClick();
        // Position 0 of the sex spinner counts as no choice, so a name alone is not enough to go
        // on.
        assertEquals("请选择性别", toast());

        ((Spinner) a.findViewById(R.id.sp_sex)).setSelection(1);
        a.findViewById(R.id.btn_next).performClick();
        assertEquals("13900000000", awaitRequest("/api/user_confirm_query").param("mobile"));
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(RegMsgSecondActivityNew.class.getName(), next.getComponent().getClassName());
        assertEquals("123456", next.getStringExtra("pwd"));
    }
}
