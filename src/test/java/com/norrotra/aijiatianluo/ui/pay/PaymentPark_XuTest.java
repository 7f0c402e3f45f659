/*
 * Exercises the space renewal screen. Prices load from the zone endpoint, and the plus, minus and
 * year controls change the total and the new expiry date. Paying posts an order, and the bid in
 * its reply becomes the trade number handed to the payment task. The payment task is replaced by a
 * shadow that records the order string in a static list, so that list is cleared before it is
 * used. The new expiry is read from a private field rather than from the screen.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.park.Park;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.GregorianCalendar;

import stubs.backend.Backend;

/** 车位续费：月价/年价来自小区，1-11 个月或包年，新的到期日，下单后交给支付宝 */
@Config(shadows = PayHuiJinActivityNewTest.PaidPayTask.class)
public class PaymentPark_XuTest extends AppTest {

    /**
     * Reads a private field of the activity by reflection and renders it with String.valueOf, so
     * an unset field comes back as the text null.
     */
    private static String stored(PaymentPark_Xu a, String name) throws Exception {
        Field f = PaymentPark_Xu.class.getDeclaredField(name);
        f.setAccessible(true);
        return String.valueOf(f.get(a));
    }

    @Test
    public void renewalPricesAndNewExpiryByMonthsOrYear() throws Exception {
        signIn();
        PayHuiJinActivityNewTest.PaidPayTask.orders.clear();
        // For an owned space (iszu false) the screen uses cars_fee, 80 per month, and cars_year,
        // 880 per year. The totals below never use the rental prices of 200 and 2200.
        backend.put("GET /api/zone", "[{\"car_rent\":200,\"rent_year\":2200,\"cars_fee\":80,\"cars_year\":880}]");
        backend.put("POST /api/cars_pay", "{\"bid\":\"B77\",\"insert_id\":9001}");
        // The expiry is in seconds at noon on the 15th, so each month step lands on another 15th.
        long expiry = new GregorianCalendar(2027, 0, 15, 12, 0).getTimeInMillis() / 1000;
        Intent intent = new Intent().putExtra("park", new Park(501, "B1-018", "浙A12345", 29, expiry)).putExtra("iszu", false);
        PaymentPark_Xu a = start(PaymentPark_Xu.class, intent);
        assertTrue(awaitRequest("/api/zone").query.startsWith("id=9"));
        TextView total = a.findViewById(R.id.tv_total);
        // Waiting until the year price reads 880.0 makes sure the zone prices are applied before
        // any control is clicked.
        await(() -> "880.0".equals(((TextView) a.findViewById(R.id.tv_laterfee)).getText().toString()));
        assertEquals("2027/01/15", ((TextView) a.findViewById(R.id.tv_expirce)).getText().toString());

        // The count starts at one month, so plus gives two months: 2 × 80 = 160, and the date
        // moves two months past the expiry.
        a.findViewById(R.id.iv_jia).performClick();
        assertEquals("￥160.0", total.getText().toString());
        assertEquals("2027/03/15", stored(a, "date"));
        a.findViewById(R.id.iv_jian).performClick();
        assertEquals("￥80.0", total.getText().toString());
        assertEquals("2027/02/15", stored(a, "date"));

        // Choosing the year switches the total to the yearly price of 880 and adds twelve months
        // to the expiry.
        a.findViewById(R.id.li_year).performClick();
        assertEquals("￥880.0", total.getText().toString());
        assertEquals("2028/01/15", stored(a, "date"));
        a.findViewById(R.id.btn_pay).performClick();
        Backend.Request order = awaitRequest("/api/cars_pay");
        // The order carries the yearly total and a house id, although the intent supplied no house
        // id.
        assertEquals("880.0", order.param("money"));
        assertEquals("301", order.param("house_id"));
        await(() -> !PayHuiJinActivityNewTest.PaidPayTask.orders.isEmpty());
        String paid = PayHuiJinActivityNewTest.PaidPayTask.orders.get(0);
        // The recorded order string must use the bid B77 from the cars_pay reply as its trade
        // number, carry the same total, and include a callback on /api/paycar.
        assertTrue(paid, paid.contains("out_trade_no=\"B77\"") && paid.contains("total_fee=\"880.0\"") && paid.contains("/api/paycar?key="));
        // Either the success screen starts or the activity finishes first, so the wait accepts
        // both before the finish is asserted.
        await(() -> PayBackSuccessActivity.class.getName().equals(nextStarted()) || a.isFinishing());
        assertTrue(a.isFinishing());
    }

    @Test
    public void anExpiryOnTheLastDayOfJanuaryRenewsToTheEndOfFebruary() throws Exception {
        signIn();
        backend.put("GET /api/zone", "[{\"car_rent\":200,\"rent_year\":2200,\"cars_fee\":80,\"cars_year\":880}]");
        // An expiry on the 31st of January checks how month steps behave at a month end in a year
        // whose February has 28 days.
        long expiry = new GregorianCalendar(2027, 0, 31, 12, 0).getTimeInMillis() / 1000;
        PaymentPark_Xu a = start(PaymentPark_Xu.class,
                new Intent().putExtra("park", new Park(501, "B1-018", "浙A12345", 29, expiry)).putExtra("iszu", false));
        a.findViewById(R.id.iv_jia).performClick();
        // Two months reaches the 31st of March. One month cannot keep the 31st, so it is clamped
        // to the 28th of February.
        assertEquals("2027/03/31", stored(a, "date"));
        a.findViewById(R.id.iv_jian).performClick();
        assertEquals("2027/02/28", stored(a, "date"));
    }
}
