/*
 * Checks the older repair detail screen. The tid extra is sent as repairTaskId, and the list holds
 * a header followed by one row per progress entry. The header shows the bill with one row per
 * charge, and the pay button ends in the cancelled-payment toast.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 旧的报修详情：头部和账单，维修费走支付宝（这里答未支付）；回收的进展行不带上一行的投诉按钮 */
public class TaskDetailActivityTest extends AppTest {

    /**
     * The order has status 5, a price and one charge entry. map holds two progress entries, type 1
     * and type 0, with the larger updateTime first.
     */
    private static final String DETAIL = "{\"code\":\"111111\",\"data\":{\"uid\":1001,\"url\":\"http://h5.example/c\",\"status\":5,\"tid\":67,"
            + "\"houseInfo\":{\"build_num\":2,\"house_num\":3,\"door_num\":101},\"createTime\":\"1796900000\",\"big\":\"室内\",\"small\":\"水电\","
            + "\"content\":\"插座没电\",\"number\":\"R67\",\"images\":[],\"price\":35.5,\"bid\":9067,\"charge\":[{\"title\":\"材料费\",\"money\":15.5}],"
            + "\"map\":[{\"type\":1,\"updateTime\":\"1796950000\",\"name\":\"王师傅\",\"result\":\"已上门\",\"images\":[]},"
            + "{\"type\":0,\"updateTime\":\"1796900000\",\"name\":\"阿三\",\"result\":\"提交\",\"images\":[]}]}}";

    @Test
    public void showsTheBillAndThePaymentEndsUnpaid() throws Exception {
        signIn();
        backend.put("GET /migrate/repair/repairTaskDetail.do", DETAIL);
        TaskDetailActivity a = start(TaskDetailActivity.class, new Intent().putExtra("tid", 67));
        assertEquals("67", awaitRequest("/migrate/repair/repairTaskDetail.do").param("repairTaskId"));
        ListView list = a.findViewById(R.id.pts_list);
        await(() -> list.getAdapter() != null);
        // Three rows: the header plus the two map entries.
        assertEquals(3, list.getAdapter().getCount());
        View head = list.getAdapter().getView(0, null, list);
        assertEquals(View.VISIBLE, head.findViewById(R.id.line_bill).getVisibility());
        // One charge entry gives one bill row.
        assertEquals(1, ((ViewGroup) head.findViewById(R.id.li_bill)).getChildCount());
        assertEquals("收费标准", ((TextView) a.findViewById(R.id.header_right)).getText().toString());
        head.findViewById(R.id.btn_pay).performClick();
        // The payment result comes back asynchronously, so the test waits for the cancelled toast.
        await(() -> "您已取消支付".equals(toast()));
        assertEquals("您已取消支付", toast());

        // the owner's first progress row carries 投诉; the last row, drawn into that recycled view, does not
        View row = list.getAdapter().getView(1, null, list);
        assertTrue(row.findViewById(R.id.btn_appr).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, list.getAdapter().getView(2, row, list).findViewById(R.id.btn_appr).getVisibility());
    }
}
