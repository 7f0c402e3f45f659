/*
 * Starts the bill detail screen for bill 10 against a stubbed detail response, checks the bill id
 * sent, waits for the list and checks the amount text. The stub's info holds two groups with three
 * key-value pairs in all, and needShowElectronicBill is 1. The create button must then start a web
 * screen whose url asks for the electronic bill of the same bill id.
 */
package com.norrotra.aijiatianluo.ui.bills;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 账单明细第二版（无处打开它）：状态、金额、键值列表，电子账单网页 */
public class MyAccountDetailActivity2Test extends AppTest {

    @Test
    public void billDetailAndItsElectronicBill() throws Exception {
        signIn();
        backend.put("GET /migrate/pay/payDetail.do", "{\"code\":\"111111\",\"data\":{\"billStatus\":\"已缴费\",\"billAmount\":\"120.00\",\"needShowElectronicBill\":1,"
                + "\"info\":[[{\"text\":\"账单\",\"value\":\"9月物业费\"},{\"text\":\"房屋\",\"value\":\"2幢101\"}],[{\"text\":\"缴费时间\",\"value\":\"09-05\"}]]}}");
        Intent intent = new Intent().putExtra("bill_id", 10).putExtra("pay_status", "1").putExtra("bill_type", "1").putExtra("pay_money", "120.00");
        MyAccountDetailActivity2 a = start(MyAccountDetailActivity2.class, intent);
        assertEquals("10", awaitRequest("/migrate/pay/payDetail.do").param("billId"));
        RecyclerView list = a.findViewById(R.id.rv_recycleview);
        // Three pairs in two groups; checking at least three leaves room for any extra rows per
        // group.
        await(() -> list.getAdapter() != null && list.getAdapter().getItemCount() >= 3);
        assertTrue(((TextView) a.findViewById(R.id.tv_pay_money)).getText().toString().contains("120.00"));
        a.findViewById(R.id.btn_create).performClick();
        // The start is read from the application's shadow, which records activity starts for the
        // app.
        Intent web = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // The trailing & means more query parameters follow billId.
        assertTrue(web.getStringExtra("url").contains("/migrate/household/electronicBilling.do?billId=10&"));
    }
}
