/*
 * Tests the activity sign-up form. open signs in, serves a feed_activity_element reply with a
 * chosen charge and two fields (type 1 text, type 2 picture), starts the form for an activity id
 * and waits for both field rows. A free form checks each required field in order, then posts the
 * answers joined by ^^ and closes on success. A paid form sends the same answers to the checkout
 * in a PaymentVO.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.data.entitys.pay.PaymentVO;
import com.norrotra.aijiatianluo.ui.pay.PayHuiJinActivityNew;
import com.norrotra.aijiatianluo.widget.view.RegView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import stubs.backend.Backend;

/** 活动报名：表单来自 feed_activity_element，必填项逐个检查，免费活动直接报名，收费活动去收银台 */
public class NeibActRegActivityTest extends AppTest {

    /**
     * Returns once the two field rows exist, after checking the element was fetched with aid equal
     * to the id passed in.
     */
    private NeibActRegActivity open(int aid, int charge) throws InterruptedException {
        signIn();
        backend.put("GET /api/feed_activity_element", "{\"title\":\"冬至包饺子\",\"start_time\":\"1797800000\",\"finish_time\":\"1797800000\","
                + "\"address\":\"会所\",\"charge\":" + charge + ",\"more_fields_new\":[{\"title\":\"参加人数\",\"type\":1},{\"title\":\"生活照\",\"type\":2}]}");
        NeibActRegActivity a = start(NeibActRegActivity.class, new Intent().putExtra("id", aid));
        LinearLayout items = a.findViewById(R.id.li_item);
        await(() -> items.getChildCount() == 2);
        assertEquals(String.valueOf(aid), backend.find("/api/feed_activity_element").param("aid"));
        return a;
    }

    @Test
    public void freeSignUpChecksEachRequiredFieldThenPosts() throws Exception {
        backend.put("POST /migrate/activity/signUp.do", "{\"code\":\"111111\",\"msg\":\"ok\",\"data\":\"报名成功，请准时参加\"}");
        NeibActRegActivity a = open(41, 0);
        assertEquals("冬至包饺子", ((TextView) a.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("报名", ((TextView) a.findViewById(R.id.btn_payment)).getText().toString());
        LinearLayout items = a.findViewById(R.id.li_item);

        a.findViewById(R.id.btn_payment).performClick();
        // With nothing filled in, the toast names the first empty required field by its title.
        assertEquals("请输入参加人数", toast());
        ((EditText) items.getChildAt(0).findViewById(R.id.editText)).setText("2");
        a.findViewById(R.id.btn_payment).performClick();
        // Once the text field is filled, the picture field is the next one missing; it is filled
        // by setting its path on the RegView.
        assertEquals("请输入生活照", toast());
        ((RegView) items.getChildAt(1)).setImgPath("upload1.png");
        a.findViewById(R.id.btn_payment).performClick();
        Backend.Request r = awaitRequest("/migrate/activity/signUp.do");
        assertEquals("41", r.param("activityId"));
        assertEquals("1001", r.param("ownerId"));
        // Answers are joined in field order with ^^: 2 and upload1.png give 2^^upload1.png.
        assertEquals("2^^upload1.png", r.param("info"));
        await(() -> a.isFinishing());
        // The server's data text is shown as the toast after the form finishes.
        assertEquals("报名成功，请准时参加", toast());
    }

    @Test
    public void aFormOpenedAfterAnotherPicksFromItsOwnFields() throws Exception {
        // The first form, for activity 41, has its picture field clicked while a second form opens
        // for another activity.
        NeibActRegActivity first = open(41, 0);
        ((LinearLayout) first.findViewById(R.id.li_item)).getChildAt(1).findViewById(R.id.iv_img).performClick();
        // The ?aid=42 key answers only the second form, with a single text field.
        backend.put("GET /api/feed_activity_element?aid=42", "{\"title\":\"跳蚤市场\",\"charge\":20,\"more_fields_new\":[{\"title\":\"摊位名称\",\"type\":1}]}");
        ActivityController<NeibActRegActivity> second = Robolectric.buildActivity(NeibActRegActivity.class, new Intent().putExtra("id", 42)).setup();
        LinearLayout items = second.get().findViewById(R.id.li_item);
        // The second form must build only its own one field.
        await(() -> items.getChildCount() == 1);
        // Tearing the second form down runs the rest of its lifecycle while the first form is
        // still open.
        second.pause().stop().destroy();
    }

    @Test
    public void paidSignUpGoesToTheCheckout() throws Exception {
        NeibActRegActivity a = open(42, 20);
        LinearLayout items = a.findViewById(R.id.li_item);
        ((EditText) items.getChildAt(0).findViewById(R.id.editText)).setText("1");
        ((RegView) items.getChildAt(1)).setImgPath("upload1.png");
        a.findViewById(R.id.btn_payment).performClick();
        Intent pay = shadowOf(a).getNextStartedActivity();
        assertEquals(PayHuiJinActivityNew.class.getName(), pay.getComponent().getClassName());
        PaymentVO vo = (PaymentVO) pay.getSerializableExtra("payment_vo");
        assertEquals(42, vo.getActivityId());
        // Charge 20 becomes a total of 20.0; a nonzero charge sends the button to the checkout
        // instead of signUp.do.
        assertEquals(20.0, vo.getTotalMoney(), 0);
        assertEquals("1^^upload1.png", vo.getActivityInfo());
    }
}
