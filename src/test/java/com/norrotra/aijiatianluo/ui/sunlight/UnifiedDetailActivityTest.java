/*
 * Opens the unified detail screen for a REPAIR item and checks three things. The type and id
 * extras must become the detailType and detailId query parameters. The reply must fill the status,
 * the executor name and one progress row per message. The operate buttons must drive the praise
 * button, which opens the publish screen, while the update-progress link opens the feedback
 * screen.
 */
package com.norrotra.aijiatianluo.ui.sunlight;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.appraisal.ApprFeedBackActivity;
import com.norrotra.aijiatianluo.ui.publish.PublishChangeActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import stubs.backend.Backend;

/** 事项详情：处理人、状态、内容、进度，表扬按钮，更新进度 */
public class UnifiedDetailActivityTest extends AppTest {

    @Test
    public void workItemDetailWithItsProgressAndButtons() throws Exception {
        signIn();
        // The reply has one executor, status 处理中, two progress messages and a single 表扬 operate
        // button, with youIsPublish true.
        backend.put("GET /migrate/work/workDetail.do", "{\"code\":\"111111\",\"data\":{\"youIsPublish\":true,\"workDetailMain\":{"
                + "\"executorList\":[{\"userName\":\"赵师傅\",\"categoryName\":\"维修员\",\"avatarUrl\":\"\"}],\"statusName\":\"处理中\",\"prefixContent\":\"【报修】\","
                + "\"content\":\"水管漏水\",\"imageList\":[],\"happenInfoCreateTime\":\"12-16 10:20\",\"publishInfo\":\"张三\"},"
                + "\"msgInfoList\":[{\"msg\":\"已派单\",\"createdTime\":\"10:30\",\"imageList\":[]},{\"msg\":\"已上门\",\"createdTime\":\"15:20\",\"imageList\":[]}],"
                + "\"operateButtonList\":[{\"tagId\":35,\"text\":\"表扬\"}]}}");
        Intent intent = new Intent().putExtra("type", "REPAIR").putExtra("id", 71).putExtra("title", "报修详情");
        UnifiedDetailActivity a = start(UnifiedDetailActivity.class, intent);
        Backend.Request sent = awaitRequest("/migrate/work/workDetail.do");
        assertEquals("REPAIR", sent.param("detailType"));
        // The int extra 71 is sent as the string "71".
        assertEquals("71", sent.param("detailId"));
        TextView status = a.findViewById(R.id.tv_status);
        await(() -> status.getText().length() > 0);
        assertEquals("处理中", status.getText().toString());
        assertEquals("赵师傅", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        // Two entries in msgInfoList give two children in the progress container.
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_task_progress)).getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_biaoyang).getVisibility());

        a.findViewById(R.id.btn_biaoyang).performClick();
        assertEquals(PublishChangeActivity.class.getName(), nextStarted());
        // Runs queued main-thread work before the second tap.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        a.findViewById(R.id.tv_msg_update_progress).performClick();
        Intent progress = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ApprFeedBackActivity.class.getName(), progress.getComponent().getClassName());
    }
}
