/*
 * Opens the repair-order centre with backend replies for the order list and the unrated list. Each
 * tab's fragment is found by the type argument it was created with. The first test checks the rows
 * of the all and pending tabs and the row's link to unrated orders, and that the linked screen
 * lists both unrated entries. The second checks that only the tab opened by the type extra sets up
 * a progress dialog.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 我的报修单：全部/待完成/待付款 三个标签按状态 0/3/5 取单；第一行带未评价入口，打开的页面有内容 */
public class TaskCenterActivityTest extends AppTest {

    /**
     * %s fills the first order's content with the tab's name, so each row shows which reply it
     * came from. That first order has id 71 and status 3.
     */
    private static final String PAGE = "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
            + "{\"id\":71,\"status\":3,\"big\":\"室内\",\"small\":\"水电\",\"content\":\"%s\",\"images\":[]},"
            + "{\"id\":70,\"status\":6,\"big\":\"公共\",\"small\":\"照明\",\"content\":\"b\",\"images\":[]}]}}";
    private static final String UNRATED = "[{\"id\":70,\"big\":\"公共\",\"small\":\"照明\",\"content\":\"灯不亮\",\"create_time\":\"1796700000\",\"images\":[]},"
            + "{\"id\":69,\"content\":\"b\",\"create_time\":\"1796500000\",\"images\":[]}]";

    private TaskCenterActivity open(int tab) {
        signIn();
        // The reply keyed with status=3 answers the pending tab and the plain path answers the
        // rest, as the row texts checked below confirm.
        backend.put("GET /migrate/repair/household/repairTasks.do", String.format(PAGE, "全部"));
        backend.put("GET /migrate/repair/household/repairTasks.do?status=3", String.format(PAGE, "待完成"));
        // There are two unrated entries, so the centre's count and the unrated screen's list both
        // reach 2.
        backend.put("POST /api/task_list_yx_block", UNRATED);
        // The type extra is the index of the tab to open first, not a status. Index 1 opens the
        // status 3 tab in the second test.
        return start(TaskCenterActivity.class, new Intent().putExtra("uid", 1001).putExtra("type", tab));
    }

    /**
     * Returns the fragment whose type argument equals status, or null if none matches. Every
     * fragment must carry arguments, because getArguments is read without a null check.
     */
    private static Fragment tab(TaskCenterActivity a, int status) {
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f.getArguments().getInt("type") == status) return f;
        }
        return null;
    }

    @Test
    public void listsTheOrdersAndTheUnratedLinkOpensAFilledList() throws Exception {
        TaskCenterActivity a = open(0);
        ListView list = tab(a, 0).getView().findViewById(R.id.list);
        // The list and the unrated count are filled by separate replies, so the wait covers both.
        await(() -> list.getCount() == 2 && a.count == 2);
        View first = list.getAdapter().getView(0, null, list);
        // Content is shown as #big small# followed by the order text.
        assertEquals("#室内 水电#全部", ((TextView) first.findViewById(R.id.tv_content)).getText().toString());
        assertEquals("未评价", ((TextView) first.findViewById(R.id.tv_goto)).getText().toString());
        // The status 3 row shows no appraise button.
        assertEquals(View.GONE, first.findViewById(R.id.tv_appraise).getVisibility());
        list.performItemClick(null, 0, 0);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UnifiedDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(71, detail.getIntExtra("id", 0));

        ListView pending = tab(a, 3).getView().findViewById(R.id.list);
        // The pending tab loads through its own request, so it is awaited separately.
        await(() -> pending.getCount() == 2);
        assertEquals("#室内 水电#待完成", ((TextView) pending.getAdapter().getView(0, null, pending).findViewById(R.id.tv_content)).getText().toString());

        first.findViewById(R.id.tv_goto).performClick();
        Intent unrated = shadowOf(a).getNextStartedActivity();
        assertEquals(TaskUnApprActivity.class.getName(), unrated.getComponent().getClassName());
        // The unrated screen is started from the captured intent, and its count is read right
        // after start with no wait.
        TaskUnApprActivity u = start(TaskUnApprActivity.class, unrated);
        assertEquals(2, ((ListView) u.findViewById(R.id.pts_list)).getCount());
    }

    @Test
    public void onlyTheTabShownSchedulesTheProgressDialog() {
        TaskCenterActivity a = open(1);
        // Tab index 1 is the status 3 fragment, so only it holds a progressDialog. The status 0
        // fragment, which is not shown, holds none.
        assertNotNull(ReflectionHelpers.getField(tab(a, 3), "progressDialog"));
        assertNull(ReflectionHelpers.getField(tab(a, 0), "progressDialog"));
    }
}
