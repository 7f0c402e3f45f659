/*
 * Checks the coupon step of the older payment screen. It posts the fee amount and the user to
 * lotteryInfo.do, picks the coupon named by the reply's index, and takes that coupon's money off
 * the fee. open signs in, sets the coupon reply and starts the screen with a fee of 100.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.Fee;

import org.junit.Test;

import stubs.backend.Backend;

/** 旧付款页（无处打开它）：取可用优惠券，按 index 选一张，金额减去券额，至少 0.01 */
public class PayActivityTest extends AppTest {

    private PayActivity open(String reply) throws InterruptedException {
        signIn();
        backend.put("POST /migrate/lifePayCost/lotteryInfo.do", reply);
        // A Fee of 100 with type 1. The float 100f goes out as the text 100.0.
        Intent intent = new Intent().putExtra("fee", new Fee(7, "物业费", "N7", "11", 100f)).putExtra("type", 1);
        return start(PayActivity.class, intent);
    }

    @Test
    public void theChosenCouponIsTakenOffTheFee() throws Exception {
        // index 2 selects the second valid coupon, 30.5, so index counts from 1, and 100 - 30.5
        // leaves 69.5.
        PayActivity a = open("{\"code\":\"111111\",\"index\":2,\"valid\":[{\"id\":1,\"money\":5},{\"id\":2,\"money\":30.5}]}");
        Backend.Request sent = awaitRequest("/migrate/lifePayCost/lotteryInfo.do");
        assertEquals("100.0", sent.param("money"));
        assertEquals("1001", sent.param("uid"));
        TextView money = a.findViewById(R.id.tv_money);
        await(() -> "69.5".equals(money.getText().toString()));
        assertEquals("减30.5元", ((TextView) a.findViewById(R.id.tv_lottery)).getText().toString());
    }

    @Test
    public void aCouponOverTheFeeLeavesOneCent() throws Exception {
        // A 120 coupon is more than the 100 fee, so the amount would go below zero; the screen
        // shows 0.01 instead.
        PayActivity a = open("{\"code\":\"111111\",\"index\":1,\"valid\":[{\"id\":1,\"money\":120}]}");
        TextView money = a.findViewById(R.id.tv_money);
        await(() -> "0.01".equals(money.getText().toString()));
        assertEquals("0.01", money.getText().toString());
    }
}
