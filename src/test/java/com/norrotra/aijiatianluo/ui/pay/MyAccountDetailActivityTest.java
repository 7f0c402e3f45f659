/*
 * Opens the detail of bill 10 and checks that the id is sent as billId and that the info groups
 * are added as views. It also checks that the paid amount 120 is shown with two decimals, and that
 * the receipt row is visible for needShowElectronicBill 1 and opens a web page for this bill.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 账单明细：已缴/待缴金额、各组键值，电子回执开网页 */
public class MyAccountDetailActivityTest extends AppTest {

    @Test
    public void billDetailAndItsReceipt() throws Exception {
        signIn();
        backend.put("GET /migrate/money/billDetail.do", "{\"code\":\"111111\",\"data\":{\"needShowElectronicBill\":1,\"billId\":10,\"financialIncome\":0,\"realAmount\":120,"
                + "\"info\":[[{\"text\":\"账单\",\"value\":\"9月物业费\"}],[{\"text\":\"支付方式\",\"value\":\"支付宝\"}]]}}");
        MyAccountDetailActivity a = start(MyAccountDetailActivity.class, new Intent().putExtra("id", 10));
        assertEquals("10", awaitRequest("/migrate/money/billDetail.do").param("billId"));
        ViewGroup groups = a.findViewById(R.id.ll_detail_list);
        await(() -> groups.getChildCount() > 0);
        // Only the formatted number 120.00 is checked, not the whole text of the field.
        assertTrue(((TextView) a.findViewById(R.id.tv_pay_money)).getText().toString().contains("120.00"));
        assertEquals(View.VISIBLE, a.findViewById(R.id.rl_ele_receipt).getVisibility());
        a.findViewById(R.id.rl_ele_receipt).performClick();
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The receipt address is checked by its path and billId only; the ampersand after 10 shows
        // that more parameters follow.
        assertTrue(web.getStringExtra("url").contains("/migrate/household/electronicBilling.do?billId=10&"));
    }
}
