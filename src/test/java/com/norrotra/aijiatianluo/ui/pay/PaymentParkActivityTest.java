/*
 * Drives the parking screen against a stubbed list of spaces whose expiry times are set relative
 * to the current clock. It checks each row's days-left text, the views for an expired space, and
 * that the renew button starts the renewal screen with the tapped space. Expiry values are in
 * seconds, matching the clock divided by 1000. The zone id is sent even though the intent is
 * empty, so it cannot come from the intent.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.park.Park;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/** 停车费：本户的车位，剩余天数（过期为 -1，不显示天数），续费带上车位，无租用车位时可去租 */
public class PaymentParkActivityTest extends AppTest {

    @Test
    public void spacesShowTheirDaysLeftAndOpenTheRenewal() throws Exception {
        signIn();
        long now = System.currentTimeMillis() / 1000;
        // The 600-second offsets keep each case away from a day boundary. Forty days plus ten
        // minutes reads 40, one day minus ten minutes reads 0, and ten minutes past expiry reads
        // -1.
        backend.put("POST /api/cars_location", "[{\"type\":1,\"id\":501,\"location_code\":\"B1-018\",\"car_code\":\"浙A1\",\"expirce\":" + (now + 40 * 86400 + 600) + "},"
                + "{\"type\":1,\"id\":502,\"location_code\":\"B1-019\",\"car_code\":\"浙A2\",\"expirce\":" + (now + 86400 - 600) + "},"
                + "{\"type\":1,\"id\":503,\"location_code\":\"B1-020\",\"car_code\":\"浙A3\",\"expirce\":" + (now - 600) + "}]");
        PaymentParkActivity a = start(PaymentParkActivity.class, new Intent());
        assertEquals("9", awaitRequest("/api/cars_location").param("zone_id"));
        ViewGroup bought = a.findViewById(R.id.li_buied);
        await(() -> bought.getChildCount() == 3);
        assertEquals("40", days(bought, 0));
        assertEquals("0", days(bought, 1));
        assertEquals("-1", days(bought, 2));
        // An expired row hides its days block and shows the past-due label instead. A live row
        // keeps that label hidden.
        assertEquals(View.GONE, bought.getChildAt(2).findViewById(R.id.li_days).getVisibility());
        assertEquals(View.VISIBLE, bought.getChildAt(2).findViewById(R.id.tv_isPast).getVisibility());
        assertEquals(View.GONE, bought.getChildAt(0).findViewById(R.id.tv_isPast).getVisibility());
        // The rent entry stays visible for this list of spaces.
        assertEquals(View.VISIBLE, a.findViewById(R.id.li_zu).getVisibility());

        bought.getChildAt(0).findViewById(R.id.btn_xufei).performClick();
        // The started intent is read from the application shadow. Its Park extra must carry id
        // 501, the space of the first row.
        Intent renew = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PaymentPark_Xu.class.getName(), renew.getComponent().getClassName());
        assertEquals(501, ((Park) renew.getSerializableExtra("park")).getId());
    }

    /**
     * Reads the days text of the row at index i in the bought-spaces container.
     */
    private static String days(ViewGroup bought, int i) {
        return ((TextView) bought.getChildAt(i).findViewById(R.id.tv_days)).getText().toString();
    }
}
