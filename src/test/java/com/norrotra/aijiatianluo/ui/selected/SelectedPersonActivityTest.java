/*
 * Runs the staff picker end to end. The filter and departID extras become the filter and
 * categoryIdStr query parameters. The list shows each department as a header row above its people,
 * and rows toggle selection, with preselected ids starting checked. The confirm button returns the
 * picks as comma-joined ids and names.
 */
package com.norrotra.aijiatianluo.ui.selected;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

import java.util.ArrayList;

import stubs.backend.Backend;

/** 员工选择：按部门列出，带入已选，点选/取消，确定后交回所选人员的 id 和姓名 */
public class SelectedPersonActivityTest extends AppTest {

    @Test
    public void picksAreHandedBackAsIdsAndNames() throws Exception {
        signIn();
        backend.put("GET /migrate/selectUser/selectUserSimple.do", "{\"code\":\"111111\",\"data\":[{\"categoryId\":2,\"categoryName\":\"保洁部\","
                + "\"user\":[{\"id\":5,\"name\":\"钱师傅\",\"jobTitleName\":\"主管\"},{\"id\":7,\"name\":\"孙阿姨\",\"jobTitleName\":\"保洁员\"}]},"
                + "{\"categoryId\":4,\"categoryName\":\"安保部\",\"user\":[{\"id\":43,\"name\":\"周保安\",\"jobTitleName\":\"队长\"}]}]}");
        SelectedPersonActivity a = start(SelectedPersonActivity.class, new Intent().putExtra("ids", "7")
                .putExtra("filter", "attrCanBeComplaintPraise").putExtra("departID", "2"));
        Backend.Request r = awaitRequest("/migrate/selectUser/selectUserSimple.do");
        assertEquals("attrCanBeComplaintPraise", r.param("filter"));
        assertEquals("2", r.param("categoryIdStr"));
        ListView list = a.findViewById(R.id.lv_list);
        // There are five rows: header 保洁部, 钱师傅 (5), 孙阿姨 (7), header 安保部, 周保安 (43).
        await(() -> list.getAdapter() != null && list.getChildCount() == 5);
        // These three clicks select 5, unselect the preselected 7 and select 43, giving "5,43".
        // Ids are joined with a bare comma, names with a comma and a space.
        list.getChildAt(1).findViewById(R.id.ll_score_item).performClick();
        list.getChildAt(2).findViewById(R.id.ll_score_item).performClick();
        list.getChildAt(4).findViewById(R.id.ll_score_item).performClick();

        ArrayList<View> submit = new ArrayList<>();
        // The confirm button is found by its text 确定, and the first match is clicked.
        a.getWindow().getDecorView().findViewsWithText(submit, "确定", View.FIND_VIEWS_WITH_TEXT);
        submit.get(0).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(a).getResultCode());
        assertEquals("5,43", shadowOf(a).getResultIntent().getStringExtra("ids"));
        assertEquals("钱师傅, 周保安", shadowOf(a).getResultIntent().getStringExtra("names"));
    }
}
