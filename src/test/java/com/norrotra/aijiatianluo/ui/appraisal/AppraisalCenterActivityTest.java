/*
 * Opens the history screen in its three modes and checks that each of its first two tabs loads its
 * own list from the stubbed backend. SUN and ACCESS are page templates whose first row's content
 * names the kind requested, so a tab that loaded the wrong kind shows the wrong text. tabs takes
 * the first two fragments' lists and waits until both hold two rows; text reads a view from the
 * first row. A uid without a type gives COMPLAIN and PRAISE tabs, type 2 gives POST_THING and
 * REPAIR, and type 0 lists access records of types 0 and 1, whose visitor row opens the pass
 * screen.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.through.ThroughCodeActivity;

import org.junit.Test;

import java.util.List;

/** 历史记录：type 1 投诉/表扬、type 2 报事/报修 各自的 bizType；type 0 访客/物品出入记录，点访客行打开通行证 */
public class AppraisalCenterActivityTest extends AppTest {

    /**
     * %1$s fills the bizType of both rows and the first row's content, for example "COMPLAIN-1".
     */
    private static final String SUN = "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
            + "{\"bizType\":\"%1$s\",\"bizId\":1,\"rate\":\"0\",\"prefixContent\":\"\",\"content\":\"%1$s-1\"},{\"bizType\":\"%1$s\",\"bizId\":2,\"rate\":\"4\",\"prefixContent\":\"#\",\"content\":\"b\"}]}}";
    /**
     * The first row's id 51 and code 839215 are what the pass intent must carry.
     */
    private static final String ACCESS = "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
            + "{\"id\":51,\"code\":\"839215\",\"content\":\"访客%s\",\"time\":\"2026/12/18\"},{\"id\":50,\"code\":\"1\",\"content\":\"b\",\"time\":\"t\"}]}}";

    /** The list of each of the first two tabs, once both have two rows. */
    private static ListView[] tabs(AppraisalCenterActivity a) throws InterruptedException {
        List<Fragment> f = a.getSupportFragmentManager().getFragments();
        // Both fragments must already have views here; the wait below only covers their row
        // counts.
        ListView[] lists = {f.get(0).getView().findViewById(R.id.list), f.get(1).getView().findViewById(R.id.list)};
        await(() -> lists[0].getCount() == 2 && lists[1].getCount() == 2);
        return lists;
    }

    private static String text(ListView list, int id) {
        // Position 0 with a null convertView builds a fresh first row.
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(id)).getText().toString();
    }

    @Test
    public void complaintAndReportTabsLoadTheirTypes() throws Exception {
        signIn();
        for (String t : new String[] {"COMPLAIN", "PRAISE", "POST_THING", "REPAIR"}) {
            // One stub per bizType keyed on the query, so a tab only gets rows when it asks with
            // its own bizType.
            backend.put("GET /migrate/sunshine/mySunshineData.do?bizType=" + t, String.format(SUN, t));
        }
        ListView[] complaint = tabs(start(AppraisalCenterActivity.class, new Intent().putExtra("uid", 1001)));
        assertEquals("COMPLAIN-1", text(complaint[0], R.id.tv_sun_content));
        assertEquals("PRAISE-1", text(complaint[1], R.id.tv_sun_content));
        ListView[] report = tabs(start(AppraisalCenterActivity.class, new Intent().putExtra("type", 2)));
        assertEquals("POST_THING-1", text(report[0], R.id.tv_sun_content));
        assertEquals("REPAIR-1", text(report[1], R.id.tv_sun_content));
        // Each tab is expected to ask for pages of 20.
        assertEquals("20", awaitRequest("/migrate/sunshine/mySunshineData.do").param("pageSize"));
    }

    @Test
    public void accessTabsListPassesAndReleasesAndOpenThePass() throws Exception {
        signIn();
        backend.put("GET /migrate/accessManage/household/access.do?type=0", String.format(ACCESS, "李四"));
        backend.put("GET /migrate/accessManage/household/access.do?type=1", String.format(ACCESS, "沙发"));
        AppraisalCenterActivity a = start(AppraisalCenterActivity.class, new Intent().putExtra("type", 0));
        ListView[] lists = tabs(a);
        assertEquals("访客李四", text(lists[0], R.id.tv_content));
        assertEquals("访客沙发", text(lists[1], R.id.tv_content));
        // With a null view and position 0 this calls the item listener for the first row.
        lists[0].performItemClick(null, 0, 0);
        Intent pass = org.robolectric.Shadows.shadowOf(a).getNextStartedActivity();
        assertEquals(ThroughCodeActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals("839215", pass.getStringExtra("code"));
        assertEquals(51, pass.getIntExtra("id", 0));
    }
}
