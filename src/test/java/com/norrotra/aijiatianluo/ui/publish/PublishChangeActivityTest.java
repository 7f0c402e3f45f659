/*
 * Tests the screen that posts a follow-up praise or complaint on an existing record. open builds
 * the intent both tests use, with one record id under several keys and a type of 1 for praise or 2
 * for complaint. submit types text and presses the header button, and refused does the same and
 * returns the text of the notice dialog. The praise test follows the assignees from the load,
 * through the person picker and the posted form, to the new record's detail screen.
 */
package com.norrotra.aijiatianluo.ui.publish;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 对记录表扬：带出原经办人（每个 id 一次），提交后打开新的表扬详情；没有人员的表扬和投诉不提交 */
public class PublishChangeActivityTest extends AppTest {

    /**
     * All three id extras are 71, so the appraisalId and referId checked later only show that this
     * value was passed on.
     */
    private static PublishChangeActivity open(int type) {
        return start(PublishChangeActivity.class, new Intent().putExtra("type", type).putExtra("id", 71).putExtra("aid", 71)
                .putExtra("referId", 71).putExtra("departID", 2).putExtra("left", "报修").putExtra("right", "水管").putExtra("progress", "已完成"));
    }

    private static void submit(PublishChangeActivity a, String text) {
        ((EditText) a.findViewById(R.id.content)).setText(text);
        a.findViewById(R.id.header_right).performClick();
    }

    /**
     * Reads the latest dialog, so it relies on each refusal opening a new notice.
     */
    private static String refused(PublishChangeActivity a, String text) {
        submit(a, text);
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.win_title_more)).getText().toString();
    }

    @Test
    public void praiseCarriesTheAssigneesAndOpensTheNewRecord() throws Exception {
        signIn();
        backend.put("GET /migrate/appraisal/getAssignees", "{\"code\":\"111111\",\"data\":[{\"id\":5,\"categoryId\":2,\"userName\":\"钱师傅\"},"
                + "{\"id\":7,\"categoryId\":2,\"userName\":\"孙阿姨\"}]}");
        backend.put("POST /migrate/appraisal/changeAppraisal.do", "{\"code\":\"111111\",\"data\":88}");
        PublishChangeActivity a = open(1);
        // The assignee lookup uses the record id from the intent.
        assertEquals("71", awaitRequest("/migrate/appraisal/getAssignees").param("appraisalId"));
        TextView workers = a.findViewById(R.id.tv_worker);
        await(() -> workers.getText().toString().contains("孙阿姨"));
        // Names are joined with a full-width comma in the order of the response.
        assertEquals("钱师傅，孙阿姨", workers.getText().toString());
        a.findViewById(R.id.line_people).performClick();
        // The person picker receives the current selection as comma-joined ids.
        assertEquals("5,7", shadowOf(a).getNextStartedActivityForResult().intent.getStringExtra("ids"));

        submit(a, "师傅很负责");
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/migrate/appraisal/changeAppraisal.do");
        assertEquals("5,7", r.param("userIdStr"));
        assertEquals("71", r.param("referId"));
        // Both the assignees' categoryId and the intent's departID are 2, so this only checks that
        // 2 is sent.
        assertEquals("2", r.param("zoneCategoryIdStr"));
        assertEquals("师傅很负责", r.param("content"));
        // After the post the screen finishes and opens the new record, whose id 88 is the data
        // field of the reply.
        await(a::isFinishing);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(88, next.getIntExtra("id", 0));
        assertEquals("PRAISE", next.getStringExtra("type"));
    }

    @Test
    public void praiseWithNobodyAndComplaintWithNobodyAskForAPerson() throws Exception {
        signIn();
        backend.put("GET /migrate/appraisal/getAssignees", "{\"code\":\"111111\",\"data\":[]}");
        PublishChangeActivity praise = open(1);
        awaitRequest("/migrate/appraisal/getAssignees");
        // Empty content is refused before the person check is made.
        assertEquals("请输入内容", refused(praise, ""));
        assertEquals("请选择具体人员", refused(praise, "很好"));
        // A complaint with no one chosen is refused in the same way.
        assertEquals("请选择具体人员", refused(open(2), "太慢"));
        // Neither the praise endpoint nor the complaint endpoint received a request.
        assertNull(backend.find("/migrate/appraisal/changeAppraisal.do"));
        assertNull(backend.find("/migrate/repair/household/appraisal.do"));
    }
}
