/*
 * Opens the message-and-rating screen for record 67 with each type and checks which path and
 * parameter names the post uses. leave stubs the path, optionally taps a star on the rating bar,
 * writes the text, submits, confirms the dialog and waits for both the request and the screen
 * finishing. Type 3 posts repairTaskId with an optional star, type 4 posts postThingLogId, and
 * type 2 posts appraisalId, comment and rate to its own path. Submitting with no text and no
 * picture is refused with a toast and sends nothing.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 留言并评价：报修 3、报事 4、投诉表扬各发到自己的地址；没有内容也没有图片时提示 */
public class ApprFeedBackActivityTest extends AppTest {

    private Backend.Request leave(int type, String path, String text) throws InterruptedException {
        // No star is touched, so the request is expected to carry no star.
        return leave(type, path, text, 0);
    }

    /** stars > 0: a finger first touches that star, where the bar draws five stars as wide as it is high. */
    private Backend.Request leave(int type, String path, String text, int stars) throws InterruptedException {
        backend.put("POST " + path, "{\"code\":\"111111\"}");
        ApprFeedBackActivity a = start(ApprFeedBackActivity.class, new Intent().putExtra("id", 67).putExtra("type", type));
        if (stars > 0) {
            View bar = a.findViewById(R.id.coloredRatingBar);
            int[] at = new int[2];
            bar.getLocationInWindow(at);
            // The touch lands in the middle of the chosen star counted from the bar's left edge:
            // with stars 4 and a bar 40 px high, x = left + 40 × 3.5 = left + 140, and y is the
            // bar's vertical centre.
            float x = at[0] + bar.getHeight() * (stars - 0.5f), y = at[1] + bar.getHeight() / 2f;
            for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
                // Dispatching from the root view with window coordinates routes the events as a
                // real touch would, so the bar's own touch handling sets the rating.
                bar.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
            }
        }
        ((EditText) a.findViewById(R.id.content)).setText(text);
        a.findViewById(R.id.submit).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest(path);
        await(a::isFinishing);
        assertEquals(true, a.isFinishing());
        return r;
    }

    @Test
    public void eachTypeLeavesItsMessage() throws Exception {
        signIn();
        Backend.Request repair = leave(3, "/migrate/repair/household/makeComment.do", "修得很好");
        assertEquals("67", repair.param("repairTaskId"));
        assertEquals("修得很好", repair.param("content"));
        // Without a touch the star parameter is absent, not 0.
        assertNull(repair.param("star"));
        // The same path is awaited again next, so what the backend has recorded so far is cleared
        // first; leave stubs the path again.
        backend.clear();
        assertEquals("4", leave(3, "/migrate/repair/household/makeComment.do", "修得很好", 4).param("star"));
        assertEquals("67", leave(4, "/migrate/postThing/msg.do", "谢谢").param("postThingLogId"));
        Backend.Request complaint = leave(2, "/migrate/appraisal/makeComment.do", "满意");
        assertEquals("67", complaint.param("appraisalId"));
        assertEquals("满意", complaint.param("comment"));
        // Type 2 sends rate as an empty string when no star was chosen.
        assertEquals("", complaint.param("rate"));
    }

    @Test
    public void nothingWrittenIsRefused() {
        signIn();
        ApprFeedBackActivity a = start(ApprFeedBackActivity.class, new Intent().putExtra("id", 67).putExtra("type", 3));
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容或选择图片", toast());
        // find returning null means no request reached that path.
        assertNull(backend.find("/migrate/repair/household/makeComment.do"));
    }
}
