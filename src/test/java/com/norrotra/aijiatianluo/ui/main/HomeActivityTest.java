/*
 * Exercises the "mine" screen after sign-in. On start it posts a login with the stored mobile and
 * fills the name and address from the reply. It flattens the nested myTabMenu groups into list
 * rows, appends an 更多 row, and sets the tab badge. The rows, the profile line and the avatar are
 * then tapped to check which screen each one opens.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.neib.NeibMsgActivity;
import com.norrotra.aijiatianluo.ui.other.FeedbackListActivity;
import com.norrotra.aijiatianluo.ui.register.ModifyInfoActivityNew;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;

import org.junit.Test;

import stubs.backend.Backend;

/** 我的：重新登录刷新资料，菜单来自 myTabMenu 并补上“更多”，各行打开各自的页面 */
public class HomeActivityTest extends AppTest {

    /**
     * Builds the row through the adapter, feeds it to performItemClick, and idles the main looper
     * so any posted launch runs; it returns the class name that nextStarted reports.
     */
    private static String tapRow(ListView rows, int position) {
        rows.performItemClick(rows.getAdapter().getView(position, null, rows), position, position);
        shadowOf(Looper.getMainLooper()).idle();
        return nextStarted();
    }

    @Test
    public void minePageRefreshesTheUserAndEachRowOpensItsScreen() throws Exception {
        signIn();
        backend.put("POST /api/login_block", "[{\"id\":1001,\"name\":\"张三丰\",\"nick\":\"阿三\",\"avtar\":\"\",\"sex\":1,\"type\":2,"
                + "\"mobile\":\"13800000000\",\"house_id\":301,\"zone_id\":9,\"z_name\":\"田螺苑\",\"ca_status\":2,\"token\":\"tok1001\","
                + "\"house_info\":{\"house_num\":3,\"block_name\":\"\",\"block_id\":1,\"door_num\":101,\"build_num\":2}}]");
        backend.put("GET /migrate/consumerHome/myTabMenu.do", "{\"code\":\"111111\",\"data\":[[{\"id\":3,\"name\":\"我的快递\","
                + "\"iconUrl\":\"\",\"cornerMark\":2},{\"id\":12,\"name\":\"优惠券\",\"iconUrl\":\"\",\"cornerMark\":5}],"
                + "[{\"id\":8,\"name\":\"意见反馈\",\"iconUrl\":\"\",\"cornerMark\":0}]]}");
        HomeActivity home = start(HomeActivity.class, new Intent().putExtra("uid", 1001));
        ListView rows = home.findViewById(R.id.pts_list);
        TextView name = home.findViewById(R.id.txt_name);
        // Waits for both asynchronous results: the list needs 4 rows (two menu groups of 2 and 1,
        // flattened, plus 更多) and the name from the login reply.
        await(() -> rows.getAdapter() != null && rows.getAdapter().getCount() == 4 && "张三丰".equals(name.getText().toString()));
        Backend.Request login = backend.find("/api/login_block");
        assertEquals("13800000000", login.param("mobile"));
        // Built from the reply's zone name, house_num, build_num and door_num: 田螺苑 + 3幢 + 2单元 +
        // 101室; the empty block_name adds nothing to it.
        assertEquals("田螺苑3幢2单元101室", ((TextView) home.findViewById(R.id.txt_address)).getText().toString());
        // the tab's badge leaves the coupons out
        assertEquals("2", ((TextView) home.findViewById(R.id.iv_dot4)).getText().toString());
        assertEquals("更多", ((TextView) rows.getAdapter().getView(3, null, rows).findViewById(R.id.tv_mytab_content)).getText().toString());

        // Positions follow the flattened menu: 0 is 我的快递 and opens BagListActivity, 2 is 意见反馈 and
        // opens FeedbackListActivity, and 3 is the added 更多 row, which opens SettingActivity; row
        // 1 is not tapped.
        assertEquals(BagListActivity.class.getName(), tapRow(rows, 0));
        assertEquals(FeedbackListActivity.class.getName(), tapRow(rows, 2));
        assertEquals(SettingActivity.class.getName(), tapRow(rows, 3));
        home.findViewById(R.id.line_modify).performClick();
        Intent modify = shadowOf(home).getNextStartedActivity();
        assertEquals(ModifyInfoActivityNew.class.getName(), modify.getComponent().getClassName());
        // The status extra is 2, the same value as ca_status in the login reply.
        assertEquals(2, modify.getIntExtra("status", 0));
        home.findViewById(R.id.user_avtar).performClick();
        assertEquals(NeibMsgActivity.class.getName(), nextStarted());
        // The circle entry is visible on this signed-in screen; the dashboard test expects its own
        // circle entry to be hidden while signed out.
        assertEquals(View.VISIBLE, home.findViewById(R.id.line_circle).getVisibility());
    }
}
