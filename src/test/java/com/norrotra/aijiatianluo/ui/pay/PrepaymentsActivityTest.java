/*
 * Checks that the advance-payment screen asks for the first page of its log and shows the balance,
 * an explanation row and one row per log entry in a single list.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 预付款：余额、说明行，再是每笔时间和金额 */
public class PrepaymentsActivityTest extends AppTest {

    @Test
    public void balanceAndLog() throws Exception {
        signIn();
        backend.put("GET /migrate/advanceMoney/advanceList.do", "{\"code\":\"111111\",\"data\":{\"advanceMoney\":\"50.00\",\"logText\":\"预付款明细\",\"logList\":{\"pageNum\":1,\"hasNextPage\":0,"
                + "\"data\":[{\"time\":\"2026-11-02\",\"amount\":\"+100.00\"},{\"time\":\"2026-11-20\",\"amount\":\"-50.00\"}]}}}");
        PrepaymentsActivity a = start(PrepaymentsActivity.class, new Intent());
        assertEquals("1", awaitRequest("/migrate/advanceMoney/advanceList.do").param("pageNum"));
        ListView list = a.findViewById(R.id.pts_list);
        // There are four rows: the balance at child 0, the notice text at child 1, and the two
        // entries at children 2 and 3.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
        list.measure(0, 0);
        // Laying the list out by hand makes the ListView create its rows so they can be read as
        // children.
        list.layout(0, 0, 1080, 4000);
        assertEquals("50.00", ((TextView) list.getChildAt(0).findViewById(R.id.tv_amount)).getText().toString());
        assertEquals("预付款明细", ((TextView) list.getChildAt(1).findViewById(R.id.tv_notice)).getText().toString());
        // Amounts are shown as sent, sign included, so the second entry reads -50.00.
        assertEquals("-50.00", ((TextView) list.getChildAt(3).findViewById(R.id.tv_value)).getText().toString());
    }
}
