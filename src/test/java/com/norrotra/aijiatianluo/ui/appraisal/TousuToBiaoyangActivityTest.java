/*
 * Opens the staff picker in two modes. With type 2 it fetches targets for repair task 67, a tap
 * selects one person, and confirming returns result code 10 with that person's id, name and
 * category as department_id. With type 1 it reads the staff list passed as a JSON string in the
 * data extra, taps select several people, and confirming returns result code 9 with ids joined by
 * commas, names joined by a full-width comma, and an HqMap grouping the chosen people by category.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.HqMap;

import org.junit.Test;

/** 选人：投诉（type 2）按报修单取可投诉的人，单选，结果码 10；表扬（type 1）用传入的名单，多选，结果码 9 */
public class TousuToBiaoyangActivityTest extends AppTest {

    @Test
    public void complaintPicksOneWorkerOfTheRepair() throws Exception {
        signIn();
        backend.put("GET /migrate/repair/household/appraisal/target.do", "{\"code\":\"111111\",\"data\":["
                + "{\"id\":201,\"name\":\"王师傅\",\"job\":\"水电工\",\"categoryId\":12},{\"id\":202,\"name\":\"李师傅\",\"job\":\"木工\",\"categoryId\":12}]}");
        TousuToBiaoyangActivity a = start(TousuToBiaoyangActivity.class, new Intent().putExtra("type", 2).putExtra("id", 67));
        assertEquals("67", awaitRequest("/migrate/repair/household/appraisal/target.do").param("repairTaskId"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getCount() == 2);
        // Position 1 is the second worker, id 202 in category 12.
        list.performItemClick(null, 1, 1);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(10, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        assertEquals(202, r.getIntExtra("eid", 0));
        assertEquals("李师傅", r.getStringExtra("ename"));
        assertEquals(12, r.getIntExtra("department_id", 0));
    }

    @Test
    public void praisePicksSeveralFromTheGivenStaff() {
        signIn();
        String staff = "{\"data\":[{\"id\":201,\"userName\":\"王师傅\",\"jobTitleName\":\"水电工\",\"categoryId\":12},"
                + "{\"id\":301,\"userName\":\"小刘\",\"jobTitleName\":\"客服\",\"categoryId\":11}]}";
        // The list comes from the intent and no backend stub exists, so the test taps rows without
        // waiting.
        TousuToBiaoyangActivity a = start(TousuToBiaoyangActivity.class, new Intent().putExtra("type", 1).putExtra("data", staff));
        ListView list = a.findViewById(R.id.pts_list);
        list.performItemClick(null, 0, 0);
        list.performItemClick(null, 1, 1);
        a.findViewById(R.id.btn_sure).performClick();
        assertEquals(9, shadowOf(a).getResultCode());
        Intent r = shadowOf(a).getResultIntent();
        // Ids follow the order the rows were tapped.
        assertEquals("201,301", r.getStringExtra("ids"));
        assertEquals("王师傅，小刘", r.getStringExtra("ename"));
        HqMap map = (HqMap) r.getSerializableExtra("map");
        // Category 11 holds only the second person, so its first entry is id 301.
        assertEquals(301, map.getMap().get(11).get(0).getId());
    }
}
