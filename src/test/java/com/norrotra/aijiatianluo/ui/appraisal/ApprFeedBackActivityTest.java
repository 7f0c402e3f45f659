package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 留言并评价：报修 3、报事 4、投诉表扬各发到自己的地址；没有内容也没有图片时提示 */
public class ApprFeedBackActivityTest extends AppTest {

    private Backend.Request leave(int type, String path, String text) throws InterruptedException {
        backend.put("POST " + path, "{\"code\":\"111111\"}");
        ApprFeedBackActivity a = start(ApprFeedBackActivity.class, new Intent().putExtra("id", 67).putExtra("type", type));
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
        assertNull(repair.param("star"));
        assertEquals("67", leave(4, "/migrate/postThing/msg.do", "谢谢").param("postThingLogId"));
        Backend.Request complaint = leave(2, "/migrate/appraisal/makeComment.do", "满意");
        assertEquals("67", complaint.param("appraisalId"));
        assertEquals("满意", complaint.param("comment"));
        assertEquals("", complaint.param("rate"));
    }

    @Test
    public void nothingWrittenIsRefused() {
        signIn();
        ApprFeedBackActivity a = start(ApprFeedBackActivity.class, new Intent().putExtra("id", 67).putExtra("type", 3));
        a.findViewById(R.id.submit).performClick();
        assertEquals("请输入内容或选择图片", toast());
        assertNull(backend.find("/migrate/repair/household/makeComment.do"));
    }
}
