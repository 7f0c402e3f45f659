/*
 * Opens the older certification page with a mobile and a password and taps its terms link. It
 * checks that ClauseActivity is launched, that it is titled 隐私政策, and that the header's back
 * button finishes it.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.register.RegMsgSecondActivity;

import org.junit.Test;

/** 隐私政策：由旧的认证页（RegMsgSecondActivity）的条款链接打开 */
public class ClauseActivityTest extends AppTest {

    @Test
    public void thePrivacyTextOpensFromTheCertificationPage() {
        RegMsgSecondActivity reg = start(RegMsgSecondActivity.class, new Intent().putExtra("mobile", "13800000000").putExtra("pwd", "123456"));
        // Drains any launch recorded while the certification page was starting, so the next read
        // sees only the launch caused by the link.
        nextStarted();
        reg.findViewById(R.id.txt_service).performClick();
        assertEquals(ClauseActivity.class.getName(), nextStarted());
        // The clause screen is started on its own with no intent, because the test only needs its
        // title and back button.
        ClauseActivity clause = start(ClauseActivity.class, null);
        assertEquals("隐私政策", ((TextView) clause.findViewById(R.id.header_title)).getText().toString());
        clause.findViewById(R.id.header_left).performClick();
        assertTrue(clause.isFinishing());
    }
}
