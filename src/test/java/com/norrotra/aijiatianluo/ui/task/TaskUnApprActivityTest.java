/*
 * Checks the unrated-repairs screen. Rows passed in the data extra are listed and formatted, and a
 * row's rate button opens the feedback screen. init() then replaces the list with the task-list
 * reply. The activity and its list view are reused for both halves, so the final count shows the
 * refresh replaced the first page rather than adding to it.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.appraisal.ApprFeedBackActivity;

import org.junit.Test;

import stubs.backend.Backend;

/** 未评价的报修：先显示带来的第一页，刷新时再取；每行的评价按钮打开留言评价（报修） */
public class TaskUnApprActivityTest extends AppTest {

    /**
     * Row template: format fills only the id (%d) and the content (%s), so the rows built from it
     * differ in those two fields alone.
     */
    private static final String ROW = "{\"id\":%d,\"big\":\"公共\",\"small\":\"照明\",\"content\":\"%s\",\"create_time\":\"1796700000\","
            + "\"house_info\":{\"build_num\":2,\"house_num\":3,\"door_num\":101},\"images\":[\"a.png\"]}";

    @Test
    public void showsTheUnratedRepairsAndRatesOne() throws Exception {
        signIn();
        String first = "[" + String.format(ROW, 70, "灯不亮") + "," + String.format(ROW, 69, "门锁坏了") + "]";
        TaskUnApprActivity a = start(TaskUnApprActivity.class, new Intent().putExtra("data", first));
        ListView list = a.findViewById(R.id.pts_list);
        assertEquals(2, list.getCount());
        // Builds the view for position 1, the second JSON entry with id 69, straight from the
        // adapter; the list needs no layout pass for this.
        android.view.View row = list.getAdapter().getView(1, null, list);
        // The text is "#" + big + " " + small + "#" + content, so 公共, 照明 and 门锁坏了 give exactly
        // this string.
        assertEquals("#公共 照明#门锁坏了", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        assertEquals(android.view.View.GONE, row.findViewById(R.id.tv_goto).getVisibility());
        row.findViewById(R.id.tv_appraise).performClick();
        Intent rate = shadowOf(a).getNextStartedActivity();
        assertEquals(ApprFeedBackActivity.class.getName(), rate.getComponent().getClassName());
        // The id extra is the tapped row's own id (69, not 70), which shows the button is bound to
        // its row.
        assertEquals(69, rate.getIntExtra("id", 0));
        assertEquals(3, rate.getIntExtra("type", 0));

        // Registered before init() so the refresh gets a one-row reply.
        backend.put("POST /api/task_list_yx_block", "[" + String.format(ROW, 68, "窗户") + "]");
        a.init();
        Backend.Request r = awaitRequest("/api/task_list_yx_block");
        assertEquals("9", r.param("s"));
        assertEquals("1001", r.param("uid"));
        // The reply arrives asynchronously. A count of 1, not 3, shows the refresh replaced the
        // two rows instead of appending to them.
        await(() -> list.getCount() == 1);
        assertEquals(1, list.getCount());
    }
}
