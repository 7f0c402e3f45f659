/*
 * Taps each of the three buttons on a fresh choose screen; tap starts the screen, clicks, and
 * returns the next started activity. Complaint opens the posting form with type 2 and praise with
 * type 1, and both finish the chooser. The header history button opens the history screen with uid
 * 1001 and no type, the mode that shows the complaint and praise tabs.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 投诉表扬选择：投诉 type 2、表扬 type 1 打开发布页并关掉自己；历史记录打开投诉/表扬记录 */
public class ApprpostChooseTest extends AppTest {

    private static Intent tap(int id) {
        ApprpostChoose a = start(ApprpostChoose.class, new Intent());
        a.findViewById(id).performClick();
        // Only the history button leaves the chooser open; both form buttons must finish it.
        assertTrue(id == R.id.header_right || a.isFinishing());
        return shadowOf(a).getNextStartedActivity();
    }

    @Test
    public void eachButtonOpensItsForm() {
        signIn();
        Intent complaint = tap(R.id.btn_tousu);
        assertEquals(AcceptedComplaintActivity.class.getName(), complaint.getComponent().getClassName());
        assertEquals(2, complaint.getIntExtra("type", 0));
        assertEquals(1, tap(R.id.btn_biaoyang).getIntExtra("type", 0));
        Intent history = tap(R.id.header_right);
        assertEquals(AppraisalCenterActivity.class.getName(), history.getComponent().getClassName());
        assertEquals(1001, history.getIntExtra("uid", 0));
        // Without a type the history screen stays in its complaint and praise mode.
        assertTrue(!history.hasExtra("type"));
    }
}
