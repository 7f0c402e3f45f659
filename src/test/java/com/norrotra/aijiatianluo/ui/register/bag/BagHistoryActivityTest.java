/*
 * Checks BagHistoryActivity. express_my_sign is posted with the signed-in uid, and its rows fill
 * pts_list. Tapping a row starts BagDetailActivity with that row's id and the signed status text.
 * The second row has no signed_at, and it still renders and opens.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 历史签收：express_my_sign 的已签收快递，点一行看详情 */
public class BagHistoryActivityTest extends AppTest {

    @Test
    public void listsSignedParcelsAndOpensOne() throws Exception {
        backend.put("POST /api/express_my_sign", "[{\"id\":401,\"prefix_num\":\"JD4001\",\"company_name\":\"京东快递\",\"order_num\":\"JD1\","
                + "\"signed_at\":\"2026-12-15 18:20:00\"},{\"id\":402,\"prefix_num\":\"YD4002\",\"company_name\":\"韵达快递\",\"order_num\":\"YD2\"}]");
        signIn();
        BagHistoryActivity a = start(BagHistoryActivity.class, new Intent());
        assertEquals("1001", awaitRequest("/api/express_my_sign").param("uid"));
        ListView list = (ListView) a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // The order text joins company_name and order_num with a full-width colon, and prefix_num
        // does not appear in it.
        View row = list.getAdapter().getView(1, null, list);
        assertEquals("韵达快递：YD2", ((TextView) row.findViewById(R.id.txt_order)).getText().toString());
        assertEquals("已签收", ((TextView) row.findViewById(R.id.txt_status)).getText().toString());

        // performItemClick calls the list's item listener directly with position 1, which selects
        // id 402.
        list.performItemClick(row, 1, 0);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BagDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(402, next.getIntExtra("expressId", 0));
        assertEquals("已签收", next.getStringExtra("status"));
    }
}
