/*
 * Taps each of the three choices on the entry/exit menu and checks the activity each one starts
 * and the extras it carries.
 */
package com.norrotra.aijiatianluo.ui.through;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.task.TaskPostActivity;

import org.junit.Test;

/** 出入申请：访客通行、物品放行（type 0 的发布页）、历史记录（出入记录） */
public class ThroughChooseActivityTest extends AppTest {

    /**
     * Clicks one view, takes the intent it started, checks the target class and returns the intent
     * so the caller can read its extras.
     */
    private static Intent tap(ThroughChooseActivity a, int id, Class<?> expected) {
        a.findViewById(id).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(expected.getName(), next.getComponent().getClassName());
        return next;
    }

    @Test
    public void eachChoiceOpensItsScreen() {
        signIn();
        ThroughChooseActivity a = start(ThroughChooseActivity.class, new Intent());
        // The visitor screen receives the uid 1001 that the signed-in session is expected to
        // carry.
        assertEquals(1001, tap(a, R.id.btn_fangke, ThroughActivity.class).getIntExtra("uid", 0));
        // The default of 1 in getIntExtra makes these checks fail if type is absent, which proves
        // 0 is actually sent.
        assertEquals(0, tap(a, R.id.btn_wupin, TaskPostActivity.class).getIntExtra("type", 1));
        assertEquals(0, tap(a, R.id.header_right, AppraisalCenterActivity.class).getIntExtra("type", 1));
    }
}
