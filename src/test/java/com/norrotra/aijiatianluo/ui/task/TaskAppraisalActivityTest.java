/*
 * Rates a task through the form: choose 差, type feedback, press confirm, then accept the dialog's
 * win_sure. This posts tid, vote and feedback, and a reply with errcode 0 ends in the success
 * toast.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 评价报修：好/一般/差加意见，确认后提交 */
public class TaskAppraisalActivityTest extends AppTest {

    @Test
    public void ratesTheTask() throws Exception {
        signIn();
        backend.put("POST /api/rate_task", "{\"errcode\":0}");
        TaskAppraisalActivity a = start(TaskAppraisalActivity.class, new Intent().putExtra("tid", 67));
        // li_cha selects the 差 vote, which is sent as the vote parameter.
        a.findViewById(R.id.li_cha).performClick();
        ((EditText) a.findViewById(R.id.etx_content1)).setText("来得太晚");
        a.findViewById(R.id.confirm_button).performClick();
        // Nothing is posted until the confirm dialog is accepted.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/api/rate_task");
        assertEquals("67", r.param("tid"));
        assertEquals("差", r.param("vote"));
        assertEquals("来得太晚", r.param("feedback"));
        await(() -> "提交成功".equals(toast()));
        assertEquals("提交成功", toast());
    }
}
