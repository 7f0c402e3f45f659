/*
 * Tests the homeland feed, which first requests type 0 and lists every item returned. Clicking the
 * header title opens a single-choice filter that starts checked on entry 0. Picking entry 1
 * requests page 1 of type 1, replaces the adapter and renames the header. Pressing the header's
 * right button with an empty nick opens a nick dialog; saving it posts the nick, stores it in
 * AppConfig, toasts and starts the disclosure form.
 */
package com.norrotra.aijiatianluo.ui.homeland;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.app.AlertDialog;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 守护家园列表：按类型筛选；没有昵称时先设昵称再去爆料 */
public class HomeLandListActivityTest extends AppTest {

    /**
     * Row template filled with id, type and title through String.format; type 1 rows belong to the
     * filter entry whose header reads 议事.
     */
    private static final String ROW = "{\"id\":%d,\"type\":%d,\"nick\":\"物业\",\"title\":\"%s\",\"content\":\"c\",\"imgs\":[]}";

    /**
     * Wraps rows into a single last page; with no arguments it yields an empty feed.
     */
    private static String page(String... rows) {
        return "{\"code\":\"111111\",\"data\":{\"hasNextPage\":0,\"data\":[" + String.join(",", rows) + "]}}";
    }

    @Test
    public void feedLoadsAllAndTheFilterStartsOnAllThenReloadsTheType() throws Exception {
        signIn();
        backend.put("GET /migrate/protect/list.do", page(String.format(ROW, 11, 1, "雨棚"), String.format(ROW, 31, 3, "楼道灯")));
        backend.put("GET /migrate/protect/list.do?type=1", page(String.format(ROW, 11, 1, "雨棚"), String.format(ROW, 12, 1, "绿化")));
        HomeLandListActivity a = start(HomeLandListActivity.class, new Intent());
        assertEquals("0", awaitRequest("/migrate/protect/list.do").param("type"));
        ListView list = a.findViewById(R.id.rv_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());

        a.findViewById(R.id.header_title).performClick();
        AlertDialog filter = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(0, filter.getListView().getCheckedItemPosition());
        backend.clear();
        // Both lists hold two rows, so the reload is detected by a new adapter instance rather
        // than by a count.
        Object all = list.getAdapter();
        filter.getListView().performItemClick(null, 1, 1);
        Backend.Request r = awaitRequest("/migrate/protect/list.do");
        assertEquals("1", r.param("type"));
        assertEquals("1", r.param("pageNum"));
        await(() -> list.getAdapter() != all);
        TextView second = list.getAdapter().getView(1, null, list).findViewById(R.id.yishi_title);
        assertEquals("绿化", second.getText().toString());
        assertEquals("议事", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
    }

    @Test
    public void anEmptyNickAsksForOneFirstThenOpensTheDisclosure() throws Exception {
        signIn();
        // An empty nick is what sends the disclose button through the nick dialog first.
        AppConfig.getInstance().setNick("");
        backend.put("GET /migrate/protect/list.do", page());
        backend.put("POST /api/feed_my_brief", "{\"status\":1}");
        HomeLandListActivity a = start(HomeLandListActivity.class, new Intent());
        a.findViewById(R.id.header_right).performClick();
        Dialog nick = ShadowDialog.getLatestDialog();
        ((EditText) nick.findViewById(R.id.et_nick)).setText("阿三");
        nick.findViewById(R.id.yes).performClick();
        assertEquals("阿三", awaitRequest("/api/feed_my_brief").param("nick"));
        await(() -> !nick.isShowing());
        assertEquals("昵称设置成功", toast());
        assertEquals("阿三", AppConfig.getInstance().getKeyValue("nick"));
        assertEquals(DiscloseActivity.class.getName(), nextStarted());
        assertTrue(!nick.isShowing());
    }
}
