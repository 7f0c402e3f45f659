/*
 * Checks that the task detail screen, opened through TaskActivity.navTo, requests the given task
 * id and then fills in its content, assignee title and status. It also expects one progress row
 * for each taskMsg entry. The stubbed reply is registered before the screen starts, so the first
 * detail request receives it.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 任务详情：负责人、状态、内容和处理进度 */
public class TaskActivityTest extends AppTest {

    @Test
    public void taskDetailShowsItsFieldsAndProgress() throws Exception {
        signIn();
        // The reply succeeds with code "111111" and carries two taskMsg entries, so the last
        // assertion expects exactly two children in ll_task_progress.
        backend.put("GET /migrate/task/taskDetail.do", "{\"code\":\"111111\",\"data\":{\"taskUserTitle\":\"维修员 赵师傅\","
                + "\"taskStatusName\":\"处理中\",\"taskContent\":\"更换楼道灯\",\"isEmergent\":0,\"taskImages\":[],\"taskMsg\":["
                + "{\"msg\":\"已接单\",\"createdTime\":\"10:30\",\"images\":[]},{\"msg\":\"已完成\",\"createdTime\":\"14:05\",\"images\":[]}]}}");
        Activity host = start(Activity.class, new Intent());
        TaskActivity.navTo(host, 81);
        // navTo only issues an intent from the host, so the test takes that recorded intent and
        // starts TaskActivity with it; the id 81 therefore has to travel in its extras.
        TaskActivity a = start(TaskActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
        assertEquals("81", awaitRequest("/migrate/task/taskDetail.do").param("taskId"));
        TextView content = a.findViewById(R.id.tv_content);
        // The detail arrives asynchronously, so the test waits for non-empty content before
        // reading any field.
        await(() -> content.getText().length() > 0);
        assertEquals("更换楼道灯", content.getText().toString());
        assertEquals("维修员 赵师傅", ((TextView) a.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("处理中", ((TextView) a.findViewById(R.id.tv_task_status)).getText().toString());
        assertEquals(2, ((ViewGroup) a.findViewById(R.id.ll_task_progress)).getChildCount());
    }
}
