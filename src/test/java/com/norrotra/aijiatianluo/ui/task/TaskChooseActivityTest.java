/*
 * Checks the repair category screen. The type reply is requested with the zone id, fills the
 * indoor and outdoor rows, and is stored whole under task_type. A row opens the repair form with
 * its category data. The unrated link appears when the unrated list has entries and passes that
 * list on unchanged, and the header button opens the history.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.LinearLayout;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;

import org.junit.Test;

/** 报修分类：室内/公共分类来自服务器并缓存，点分类去发布；有未评价的报修时显示入口；历史记录是报事/报修 */
public class TaskChooseActivityTest extends AppTest {

    /**
     * There is one category per side. The indoor one has code 水电 and a url, which the form
     * receives as small and url.
     */
    private static final String TYPES = "{\"code\":\"111111\",\"data\":{\"outdoor\":[{\"title\":\"公共照明\",\"code\":\"照明\",\"url\":\"\"}],"
            + "\"indoor\":[{\"title\":\"水电维修\",\"code\":\"水电\",\"url\":\"http://h5.example/r\"}]}}";
    private static final String UNRATED = "[{\"id\":70,\"big\":\"公共\",\"small\":\"照明\",\"content\":\"灯不亮\",\"create_time\":\"1796700000\",\"images\":[]}]";

    @Test
    public void categoriesOpenTheRepairFormAndTheUnratedLinkShows() throws Exception {
        signIn();
        backend.put("GET /migrate/repair/repairTaskType.do", TYPES);
        backend.put("POST /api/task_list_yx_block", UNRATED);
        TaskChooseActivity a = start(TaskChooseActivity.class, new Intent());
        assertEquals("9", awaitRequest("/migrate/repair/repairTaskType.do").param("zone_id"));
        LinearLayout indoor = a.findViewById(R.id.li_shinei);
        // The two replies arrive independently, so the wait covers both the indoor row and the now
        // visible unrated link.
        await(() -> indoor.getChildCount() == 1 && a.findViewById(R.id.tv_goto).getVisibility() == View.VISIBLE);
        assertEquals(TYPES, AppConfig.getInstance().getKeyValue("task_type"));
        // find returns a request already made, showing the unrated list was requested with zone 9
        // as s.
        assertEquals("9", backend.find("/api/task_list_yx_block").param("s"));

        indoor.getChildAt(0).findViewById(R.id.li_1).performClick();
        Intent post = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskPostActivity.class.getName(), post.getComponent().getClassName());
        // big "100" and fixType 1 are not in the reply; they mark the indoor side, while small and
        // url come from the entry.
        assertEquals("100", post.getStringExtra("big"));
        assertEquals("水电", post.getStringExtra("small"));
        assertEquals(1, post.getIntExtra("fixType", 0));
        assertEquals("http://h5.example/r", post.getStringExtra("url"));

        a.findViewById(R.id.tv_goto).performClick();
        // The unrated reply is passed on as the raw string in the data extra.
        assertEquals(UNRATED, shadowOf(a).getNextStartedActivity().getStringExtra("data"));
        a.findViewById(R.id.header_right).performClick();
        Intent history = shadowOf(a).getNextStartedActivity();
        assertEquals(AppraisalCenterActivity.class.getName(), history.getComponent().getClassName());
        // The history opens the appraisal centre with type 2.
        assertEquals(2, history.getIntExtra("type", 0));
    }
}
