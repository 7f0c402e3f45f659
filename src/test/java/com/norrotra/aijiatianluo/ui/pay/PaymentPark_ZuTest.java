/*
 * Walks the rent-a-space screen from an empty plate to a cancelled payment. Paying without a plate
 * shows a notice dialog. With a plate and a confirmation, the screen registers the car, posts an
 * order priced from the zone's monthly rent, and ends on the cancellation toast.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** 租车位：输入车牌（空时提示），确认后登记车辆、下单、交给支付宝（未付：取消） */
public class PaymentPark_ZuTest extends AppTest {

    @Test
    public void rentASpaceForAPlate() throws Exception {
        signIn();
        backend.put("GET /api/zone", "[{\"car_rent\":200,\"rent_year\":2200,\"cars_fee\":80,\"cars_year\":880}]");
        backend.put("POST /api/add_car", "{\"insert_id\":503}");
        backend.put("POST /api/cars_pay", "{\"bid\":\"B78\",\"insert_id\":9002}");
        PaymentPark_Zu a = start(PaymentPark_Zu.class, new Intent());
        awaitRequest("/api/zone");
        // A rented space uses the rental prices, so the year field shows 2200.0 rather than the
        // owned-space 880.0.
        await(() -> "2200.0".equals(((TextView) a.findViewById(R.id.tv_laterfee)).getText().toString()));

        // The empty plate is caught with a notice dialog, not a toast, before any confirmation is
        // shown.
        a.findViewById(R.id.btn_pay).performClick();
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("请输入车牌号", ((TextView) notice.findViewById(R.id.win_title_more)).getText().toString());
        notice.dismiss();

        ((EditText) a.findViewById(R.id.et_carnum)).setText("浙A55555");
        // One press of plus makes two months, so the order below is 2 × 200 = 400.0.
        a.findViewById(R.id.iv_jia).performClick();
        a.findViewById(R.id.btn_pay).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        assertEquals("浙A55555", awaitRequest("/api/add_car").param("car"));
        assertEquals("400.0", awaitRequest("/api/cars_pay").param("money"));
        await(() -> "您已取消支付".equals(toast()));
        assertEquals("您已取消支付", toast());
        // After the cancellation the pay button is clickable again.
        assertTrue(a.findViewById(R.id.btn_pay).isClickable());
    }
}
