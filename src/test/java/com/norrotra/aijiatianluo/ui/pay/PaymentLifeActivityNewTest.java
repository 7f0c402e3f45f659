/*
 * Checks the screen that lists unpaid bills grouped by charge type and sends the chosen ones on to
 * checkout. In the reply, 物业费 has three bills, the first two with collectionFlag 1 and so picked
 * on load, and 停车管理费 has one bill; the total line follows every pick. 物业费 has
 * mustContinuousPayFlag 1, so its bills may only be paid in order. The small helpers find rows by
 * text, click and idle, and read the select-all box and the total.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 生活缴费：按类别列出账单（联缴的预选），合计，全选/类别/单选，顺序支付检查，去付款 */
public class PaymentLifeActivityNewTest extends AppTest {

    /**
     * Endpoint that returns the bill packs grouped by product.
     */
    private static final String LIST = "/migrate/money/productBillPackList.do";

    private PaymentLifeActivityNew open() throws InterruptedException {
        signIn();
        backend.put("GET " + LIST, "{\"code\":\"111111\",\"data\":{\"productBillPackList\":["
                + "{\"mustContinuousPayFlag\":1,\"bizId\":71,\"title\":\"物业费\",\"billPackOfProductList\":["
                + "{\"billIdStr\":\"11\",\"money\":120,\"collectionFlag\":1,\"title\":\"10月物业费\"},"
                + "{\"billIdStr\":\"12\",\"money\":120.5,\"collectionFlag\":1,\"title\":\"11月物业费\"},"
                + "{\"billIdStr\":\"13\",\"money\":120,\"collectionFlag\":0,\"title\":\"12月物业费\"}]},"
                + "{\"mustContinuousPayFlag\":0,\"bizId\":72,\"title\":\"停车管理费\",\"billPackOfProductList\":["
                + "{\"billIdStr\":\"21\",\"money\":50,\"collectionFlag\":0,\"title\":\"11月停车费\"}]}]}}");
        PaymentLifeActivityNew a = start(PaymentLifeActivityNew.class, new Intent());
        awaitRequest(LIST);
        // Waits until the row of the last bill is shown, which means the whole list has been
        // drawn.
        await(() -> find(a, "11月停车费") != null);
        return a;
    }

    /** The shown view (a list row's checkbox) with that text. */
    private static View find(PaymentLifeActivityNew a, String text) {
        ListView list = a.findViewById(R.id.pts_list);
        // The list is laid out again on every call, because picks change the rows and only
        // laid-out rows are children.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // A row is either a bill, with cb_body_item, or a group header, with
            // cb_check_all_item, so both are searched for the text.
            for (int id : new int[]{R.id.cb_body_item, R.id.cb_check_all_item}) {
                TextView v = row.findViewById(id);
                if (v != null && text.equals(v.getText().toString())) return v;
            }
        }
        // Null when no shown row carries the text.
        return null;
    }

    private static void click(View v) {
        v.performClick();
        // Idles the main looper so the click's posted work, such as total updates or toasts, has
        // run before the test checks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View all(PaymentLifeActivityNew a) {
        // The select-all box sits in the line_pay bar, not in the list, so it is looked up there.
        return a.findViewById(R.id.line_pay).findViewById(R.id.cb_check_all_item);
    }

    private static String total(PaymentLifeActivityNew a) {
        return ((TextView) a.findViewById(R.id.tv_total)).getText().toString();
    }

    @Test
    public void preselectedBillsArePaidTogether() throws Exception {
        PaymentLifeActivityNew a = open();
        // Bills 11 and 12 are picked on load: 120 + 120.5 = 240.50.
        assertEquals("240.50", total(a));
        click(a.findViewById(R.id.btn_pay));
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(PayHuiJinActivityNew.class.getName(), next.getComponent().getClassName());
        // The chosen bills go to checkout as one comma-separated billIdStr.
        assertEquals("11,12", next.getStringExtra("billIdStr"));

        // The parent of the checkbox is the whole bill row; tapping the row, not the box, opens
        // the bill's detail.
        View detail = (View) find(a, "12月物业费").getParent();
        detail.performClick();
        assertEquals(PaymentLifeDetailActivity.class.getName(), nextStarted());
    }

    @Test
    public void totalFollowsThePicksAndBillsMustBePaidInOrder() throws Exception {
        PaymentLifeActivityNew a = open();
        // Unchecking 10月物业费 leaves only 11月 at 120.50, which skips the earlier bill.
        find(a, "10月物业费").performClick();
        assertEquals("120.50", total(a));
        click(a.findViewById(R.id.btn_pay));
        // Paying with a gap in the in-order group is refused with a toast and starts nothing.
        assertEquals("物业费请顺序支付", toast());
        assertEquals(null, nextStarted());

        // Checking the 停车管理费 group adds its one 50 bill: 120.50 + 50 = 170.50.
        find(a, "停车管理费").performClick();
        assertEquals("170.50", total(a));
        // Select all picks every bill, 120 + 120.5 + 120 + 50 = 410.50, which keeps 物业费 in order,
        // so paying is allowed.
        click(all(a));
        assertEquals("410.50", total(a));
        click(a.findViewById(R.id.btn_pay));
        assertEquals(PayHuiJinActivityNew.class.getName(), nextStarted());

        // Select all again clears every pick to 0.00, and paying with nothing chosen is refused.
        click(all(a));
        assertEquals("0.00", total(a));
        click(a.findViewById(R.id.btn_pay));
        assertEquals("请选择要支付的账单", toast());
    }
}
