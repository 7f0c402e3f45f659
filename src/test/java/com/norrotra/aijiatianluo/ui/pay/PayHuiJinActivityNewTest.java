/*
 * Drives the main checkout screen through its confirm request, its discount picker, its
 * advance-payment switch and the three kinds of pay reply. The open helpers build the confirm
 * reply from a total, an advance and a fragment of charge items, offer 支付宝 as the default and
 * 微信支付, and start the screen for bills 11 and 12. pay clears the stored requests, waits out the
 * click throttle and taps pay. Amounts are checked on screen and in the paramOfAppPay.do request,
 * where payAmount is the total less the advance and any discount, never below 0.00.
 */
package com.norrotra.aijiatianluo.ui.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.data.entitys.pay.PaymentVO;
import com.norrotra.aijiatianluo.widget.pickerview.lib.WheelView;
import com.suke.widget.SwitchButton;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import stubs.backend.Backend;

/** 付款页：费用项、优惠规则、预付款抵扣、服务器给的支付方式，确认支付（支付宝、微信、DOWN）；支付宝付款成功走成功页并刷新账单 */
public class PayHuiJinActivityNewTest extends AppTest {

    /**
     * Confirm request that loads the amounts, charge items and pay methods for the bills.
     */
    private static final String CONFIRM = "/migrate/money/coupon/confirmPayInfoWithBill.do";
    /**
     * Request for the pay parameters of the chosen method; its reply decides which pay path the
     * screen takes.
     */
    private static final String PAY = "/migrate/coupon/pay/paramOfAppPay.do";

    /** Alipay, set to paid by the tests that need it (the stand-in answers unpaid). */
    @Implements(PayTask.class)
    public static class PaidPayTask {
        public static final List<String> orders = new ArrayList<>();

        @Implementation
        protected String pay(String orderInfo, boolean showLoading) {
            orders.add(orderInfo);
            // Returns status 9000, which Alipay uses for a completed payment, with no network and
            // no UI.
            return "resultStatus={9000};memo={};result={}";
        }
    }

    /**
     * Opens with a 200 total, a 50 advance and one charge item, 物业费, whose discount list is the
     * given fragment; an empty fragment gives an item with no discounts.
     */
    private PayHuiJinActivityNew open(String discounts) throws InterruptedException {
        return open("200", "50", "\"chargeItemList\":[{\"productId\":1,\"title\":\"物业费\",\"financialIncome\":200,\"defaultText\":\"请选择优惠\","
                + "\"mustFocusOnOfDefaultText\":1,\"discountList\":[" + discounts + "]}],");
    }

    /**
     * items is spliced in just before the pay methods, so it must be empty or end with a comma.
     */
    private PayHuiJinActivityNew open(String total, String advance, String items) throws InterruptedException {
        signIn();
        backend.put("GET " + CONFIRM, "{\"code\":\"111111\",\"data\":{\"totalAmount\":" + total + ",\"advanceAmount\":" + advance + "," + items
                + "\"onlinePayMethodListOfAj\":["
                + "{\"name\":\"支付宝\",\"icon\":\"\",\"code\":\"ZFB\",\"isDefault\":1,\"remark\":\"\"},"
                + "{\"name\":\"微信支付\",\"icon\":\"\",\"code\":\"WX\",\"isDefault\":0,\"remark\":\"\"}]}}");
        // Default pay reply, an Alipay order string with total_fee 150.00, used for ZFB. WX
        // replies are set later under a key that adds the paymentPlatform query.
        backend.put("GET " + PAY, "{\"code\":\"111111\",\"data\":\"partner=\\\"p\\\"&total_fee=\\\"150.00\\\"\"}");
        // Built step by step instead of with start, so the pay switch can be laid out between
        // create and start.
        ActivityController<PayHuiJinActivityNew> c = Robolectric.buildActivity(PayHuiJinActivityNew.class, new Intent().putExtra("billIdStr", "11,12"));
        PayHuiJinActivityNew a = c.create().get();
        // the switch is laid out before the reply comes, as on a device
        View sb = a.findViewById(R.id.sb_pay);
        sb.measure(View.MeasureSpec.makeMeasureSpec(150, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(90, View.MeasureSpec.EXACTLY));
        sb.layout(0, 0, 150, 90);
        c.start().resume().visible();
        // The bill ids go out as one comma-separated query value.
        assertTrue(awaitRequest(CONFIRM).query.contains("billIdStr=11,12"));
        // Returns only once tv_money is filled, so callers see the loaded amounts.
        await(() -> text(a, R.id.tv_money).length() > 0);
        return a;
    }

    private static String text(PayHuiJinActivityNew a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private Backend.Request pay(PayHuiJinActivityNew a) throws InterruptedException {
        // Clearing first means the later awaitRequest can only match the request from this tap.
        backend.clear();
        Thread.sleep(1000); // FrequentClick lets one tap a second through
        // Runs whatever the main looper has queued before the tap.
        shadowOf(Looper.getMainLooper()).idle();
        a.findViewById(R.id.btn_payment).performClick();
        return awaitRequest(PAY);
    }

    @Test
    public void checkoutShowsTheAmountsAndPaysWithEachMethod() throws Exception {
        PayHuiJinActivityNew a = open("");
        // With no discount, the 200 total less the 50 advance leaves 150.00 to pay, while
        // tv_amount_pay shows the full 200.
        assertEquals("150.00", text(a, R.id.tv_money));
        assertEquals("¥200.00", text(a, R.id.tv_amount_pay));
        assertEquals("预付款可抵扣50.00元", text(a, R.id.tv_deduction_money));

        Backend.Request alipay = pay(a);
        assertEquals("ZFB", alipay.param("paymentPlatform"));
        assertEquals("11,12", alipay.param("billIdStr"));
        // Without PaidPayTask, the Alipay call does not return a paid status, and the screen shows
        // its cancelled toast.
        await(() -> "您已取消支付".equals(toast()));
        assertEquals("您已取消支付", toast());

        ((android.view.ViewGroup) a.findViewById(R.id.li_pay_type_views)).getChildAt(1).performClick();
        // The tap above picked the second method row, 微信支付. Its pay reply is an object with an
        // appid, and with no WeChat app installed the screen says so.
        backend.put("GET " + PAY + "?paymentPlatform=WX", "{\"code\":\"111111\",\"data\":{\"appid\":\"wx1\"}}");
        assertEquals("WX", pay(a).param("paymentPlatform"));
        await(() -> "您尚未安装微信".equals(toast()));
        assertEquals("您尚未安装微信", toast());

        List<Object> refreshed = new ArrayList<>();
        // Subscribes before paying so the refresh event on the DOWN path is caught; exactly one is
        // expected.
        RxBus.getDefault().registOnUiThread("rx_bus_refresh_pay_list").subscribe(refreshed::add);
        // A data value of DOWN makes the screen count the payment as done without a payment app:
        // it shows 支付成功, posts the refresh and finishes.
        backend.put("GET " + PAY + "?paymentPlatform=WX", "{\"code\":\"111111\",\"data\":\"DOWN\"}");
        pay(a);
        await(a::isFinishing);
        assertEquals("支付成功", toast());
        assertEquals(1, refreshed.size());
    }

    @Test
    public void discountAndAdvanceAreTakenOffTheAmountSent() throws Exception {
        // Index 0 is 不使用优惠 with amount 0, and index 1 is a 20 coupon with thingId 301.
        PayHuiJinActivityNew a = open("{\"productId\":1,\"thingId\":0,\"title\":\"不使用优惠\",\"amount\":\"0\",\"type\":\"NONE\"},"
                + "{\"productId\":1,\"thingId\":301,\"title\":\"满200减20\",\"amount\":\"20\",\"type\":\"COUPON\"}");
        // the switch set on by the load takes the advance off once, also after its animation
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("150.00", text(a, R.id.tv_money));

        // Opens the discount picker as a popup; its wheel is then set to index 1 and confirmed,
        // which picks the 20 coupon.
        a.findViewById(R.id.rl_item_rule_view).performClick();
        android.widget.PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((WheelView) picker.getContentView().findViewById(R.id.options1)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        assertEquals("-20.00", text(a, R.id.tv_pay_rule));
        // 200 less the 50 advance less the 20 discount gives 130.00.
        assertEquals("130.00", text(a, R.id.tv_money));

        Backend.Request sent = pay(a);
        assertEquals("130.00", sent.param("payAmount"));
        // originalPayAmount is the amount after the discount but before the advance: 200 - 20 =
        // 180.00.
        assertEquals("180.00", sent.param("originalPayAmount"));
        assertEquals("1", sent.param("useAdvanceMoney"));
        assertTrue(sent.param("discountJson").contains("\"thingId\":301"));

        ((SwitchButton) a.findViewById(R.id.sb_pay)).toggle();
        // With the switch off, the advance is no longer taken, so after the animation the amount
        // is 200 - 20 = 180.00.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals("180.00", text(a, R.id.tv_money));
        // The test waits until the pay button accepts clicks again before the second payment.
        await(() -> a.findViewById(R.id.btn_payment).isClickable());
        sent = pay(a);
        assertEquals("180.00", sent.param("payAmount"));
        assertEquals("180.00", sent.param("originalPayAmount"));
        assertEquals("0", sent.param("useAdvanceMoney"));
    }

    @Test
    public void anAdvanceAboveABillWithoutChargeItemsLeavesNothingToPay() throws Exception {
        // A 30 total with a 50 advance and no charge items.
        PayHuiJinActivityNew a = open("30", "50", "");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The advance is larger than the total, so the amount to pay stops at 0.00 instead of
        // going to -20.00.
        assertEquals("0.00", text(a, R.id.tv_money));
        Backend.Request sent = pay(a);
        assertEquals("0.00", sent.param("payAmount"));
        // With no discount, originalPayAmount stays the full 30.00.
        assertEquals("30.00", sent.param("originalPayAmount"));
    }

    @Test
    public void aPaidSignUpSendsItsFormTextWhole() throws Exception {
        // Signs in directly, because the open helpers build a bill reply and this path confirms
        // through confirmPayInfoNoBill.do.
        signIn();
        PaymentVO vo = new PaymentVO();
        vo.setTotalMoney(20);
        vo.setTitle("跳蚤市场");
        vo.setActivityId(42);
        // The info text holds #, & and ^, and it must reach the pay request unchanged as one
        // parameter.
        vo.setActivityInfo("3#楼502&张三^^a.png");
        backend.put("GET /migrate/money/coupon/confirmPayInfoNoBill.do", "{\"code\":\"111111\",\"data\":{\"totalAmount\":20,\"advanceAmount\":0,"
                + "\"onlinePayMethodListOfAj\":[{\"name\":\"支付宝\",\"icon\":\"\",\"code\":\"ZFB\",\"isDefault\":1,\"remark\":\"\"}]}}");
        // billIdStr set to active, together with a PaymentVO extra, makes the screen confirm
        // through the no-bill request.
        PayHuiJinActivityNew a = start(PayHuiJinActivityNew.class, new Intent().putExtra("billIdStr", "active").putExtra("payment_vo", vo));
        await(() -> text(a, R.id.tv_money).length() > 0);
        Backend.Request sent = pay(a);
        assertEquals("3#楼502&张三^^a.png", sent.param("activityInfo"));
        // There is no advance, so the 20 total is paid in full as 20.00.
        assertEquals("20.00", sent.param("payAmount"));
    }

    @Test
    @Config(shadows = PaidPayTask.class)
    public void paidWithAlipayOpensTheSuccessPageAndRefreshesTheBills() throws Exception {
        List<Object> paid = new ArrayList<>();
        // Registered before open so the pay_success event is caught; exactly one is expected.
        RxBus.getDefault().registOnUiThread("pay_success").subscribe(paid::add);
        PayHuiJinActivityNew a = open("");
        pay(a);
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        // After a paid Alipay result, the screen finishes and starts the success page.
        assertEquals(PayBackSuccessActivity.class.getName(), nextStarted());
        assertEquals(1, paid.size());
    }
}
