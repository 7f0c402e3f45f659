/*
 * Loads the older complaint detail for appraisal 88 from a stub with one appraisal and two
 * progress entries, then checks the list, the bottom button and row recycling. The adapter shows a
 * head row plus one row per progress entry, so three rows. The bottom button, taken by reflection
 * because progress rows reuse its id, must open the feedback screen with the same type. A row
 * built for position 1 shows its button, and reusing that view for position 2 must hide it again.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 旧的投诉详情：头部、进展行；自己的投诉可留言评价；回收的进展行不带上一行的按钮 */
public class ApprDetailActivityTest extends AppTest {

    /**
     * Progress lists a type 1 entry before a type 0 entry; only the type 1 row's button is
     * expected visible.
     */
    private static final String DETAIL = "{\"code\":\"111111\",\"data\":{\"appraisal\":{\"id\":88,\"realState\":2,\"nick\":\"阿三\","
            + "\"houseInfo\":{\"build_num\":2,\"house_num\":3,\"door_num\":101},\"createAt\":\"1797300000\",\"location\":\"2幢楼道\","
            + "\"date\":\"0\",\"content\":\"楼道夜间噪音\",\"departments\":[],\"images\":[]},\"progress\":["
            + "{\"type\":1,\"createAt\":\"1797310000\",\"commenter\":\"客服\",\"comment\":\"已派单\",\"assignee\":[],\"images\":[]},"
            + "{\"type\":0,\"createAt\":\"1797300000\",\"commenter\":\"阿三\",\"comment\":\"提交\",\"assignee\":[],\"images\":[]}]}}";

    @Test
    public void showsTheComplaintAndItsProgressAndLeadsToTheFeedback() throws Exception {
        signIn();
        backend.put("GET /migrate/appraisal/appraisalDetail.do", DETAIL);
        ApprDetailActivity a = start(ApprDetailActivity.class, new Intent().putExtra("id", 88).putExtra("uid", 1001).putExtra("type", 2));
        assertEquals("88", awaitRequest("/migrate/appraisal/appraisalDetail.do").param("appraisalId"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null);
        // One head row plus two progress rows.
        assertEquals(3, list.getAdapter().getCount());
        View head = list.getAdapter().getView(0, null, list);
        assertEquals("阿三", ((TextView) head.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("楼道夜间噪音", ((TextView) head.findViewById(R.id.tv_content)).getText().toString());
        // the bottom button (the progress rows carry buttons of the same id)
        ((View) ReflectionHelpers.getField(a, "btn_appr")).performClick();
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ApprFeedBackActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));

        View first = list.getAdapter().getView(1, null, list);
        assertEquals(View.VISIBLE, first.findViewById(R.id.btn_appr).getVisibility());
        // Passing first as the convertView makes the adapter reuse it, so a row that only ever
        // sets the button VISIBLE would keep it shown here.
        View recycled = list.getAdapter().getView(2, first, list);
        assertEquals(View.GONE, recycled.findViewById(R.id.btn_appr).getVisibility());
    }
}
