/*
 * Checks the community funds screen. open stubs zone_funds and starts the activity. The first
 * request asks for the previous month as yyyyMM, amounts are shown behind ￥ in a double's string
 * form, and the month arrows step back and forth across year boundaries.
 */
package com.norrotra.aijiatianluo.ui.other;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.Test;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/** 小区收支：默认上个月，左右翻月（跨年）；有明细的行打开网页 */
public class AccountActivityTest extends AppTest {

    private static final String FUNDS = "[{\"id\":301,\"money\":125000.5,\"income\":36000,\"outlay\":21000.25,\"arrears\":4200,"
            + "\"income_detail\":\"http://h5.example/in\",\"outlay_detail\":\"\",\"arrears_detail\":\"\"}]";

    /**
     * Sets the day to 1 first, so the result is the first day of the target month and only year
     * and month change; in January, offset -1 gives December of the previous year.
     */
    private static String month(int offset) {
        Calendar c = Calendar.getInstance();
        c.set(Calendar.DAY_OF_MONTH, 1);
        c.add(Calendar.MONTH, offset);
        return new SimpleDateFormat("yyyyMM").format(c.getTime());
    }

    private AccountActivity open() throws InterruptedException {
        signIn();
        backend.put("GET /api/zone_funds", FUNDS);
        return start(AccountActivity.class, new Intent().putExtra("uid", 1001));
    }

    @Test
    public void showsLastMonthsFundsAndTheIncomeDetail() throws Exception {
        AccountActivity a = open();
        assertEquals(month(-1), awaitRequest("/api/zone_funds").param("month"));
        TextView funds = a.findViewById(R.id.tv_funds);
        await(() -> funds.getText().toString().equals("￥125000.5"));
        // The integer 36000 in the response is shown as 36000.0, so amounts are read as doubles.
        assertEquals("￥36000.0", ((TextView) a.findViewById(R.id.tv_in)).getText().toString());
        // Only income_detail is non-empty in the stub, and clicking the income row opens the web
        // view with that url.
        a.findViewById(R.id.li_in).performClick();
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(MainWebViewActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("http://h5.example/in", detail.getStringExtra("url"));
    }

    @Test
    public void pagesOneMonthAtATimeAcrossTheYear() throws Exception {
        AccountActivity a = open();
        // Thirteen steps back from month -1 reach month -14, which always crosses a January; the
        // fourteen forward steps that follow end at month 0, the current month.
        for (int i = 1; i <= 13; i++) {
            backend.clear();
            a.findViewById(R.id.li_month_left).performClick();
            assertEquals(month(-1 - i), awaitRequest("/api/zone_funds").param("month"));
        }
        for (int i = 1; i <= 14; i++) {
            backend.clear();
            a.findViewById(R.id.li_month_right).performClick();
            assertEquals(month(-14 + i), awaitRequest("/api/zone_funds").param("month"));
        }
    }
}
