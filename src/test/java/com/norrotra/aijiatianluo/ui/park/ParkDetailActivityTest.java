/*
 * Covers the parking space screens: the list of the user's own spaces, the detail of an own space
 * with its payment and rent/sale buttons, and the read-only detail of another resident's space.
 * Both detail screens read the same detailAJ.do reply, shared as DETAIL, and send the parkId extra
 * as the id parameter. The list test feeds the intent started by a row tap straight into the
 * detail screen, so the hand-off of parkId is checked end to end.
 */
package com.norrotra.aijiatianluo.ui.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.pay.PaymentLifeActivityNew;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** 我的车位列表、车位详情（自己的：缴费、出租出售设置；别人的：出租出售信息） */
public class ParkDetailActivityTest extends AppTest {

    /**
     * Detail reply shared by both detail tests. Only the start date is filled in, and rent is
     * allowed while sale is not.
     */
    private static final String DETAIL = "{\"code\":\"111111\",\"data\":{\"parkingName\":\"B1-018\",\"ownerType\":\"业主\",\"houseCode\":\"2幢101\",\"contact\":\"张三\","
            + "\"contactMobile\":\"13800000000\",\"canRent\":\"是\",\"rentStartTime\":\"2027.01.01\",\"rentEndTime\":\"\",\"canSell\":\"否\",\"rentRemark\":\"小型车\"}}";

    @Test
    public void mySpacesOpenTheirDetail() throws Exception {
        signIn();
        backend.put("GET /migrate/parking/myParking.do", "{\"code\":\"111111\",\"data\":[{\"id\":501,\"parkingName\":\"B1-018\",\"rentTime\":\"自有\",\"type\":2},"
                + "{\"id\":502,\"parkingName\":\"B1-019\",\"rentTime\":\"至2026.12.01\",\"type\":2}]}");
        MyParkActivity list = start(MyParkActivity.class, new Intent());
        awaitRequest("/migrate/parking/myParking.do");
        RecyclerView rv = list.findViewById(R.id.rv_my_park);
        await(() -> rv.getAdapter() != null && rv.getAdapter().getItemCount() == 2);
        // Robolectric does not lay views out on its own, so the RecyclerView is measured and
        // placed in a phone-sized box; until then it has no row views to read or click.
        rv.measure(0, 0);
        rv.layout(0, 0, 1080, 2000);
        assertEquals("B1-019", ((TextView) rv.getChildAt(1).findViewById(R.id.tv_name)).getText().toString());
        rv.getChildAt(0).performClick();
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        // Tapping the first row must pass that row's id, 501, on as parkId, not its position.
        assertEquals(501, next.getIntExtra("parkId", 0));

        backend.put("GET /migrate/parking/detailAJ.do", DETAIL);
        ParkDetailActivity a = start(ParkDetailActivity.class, next);
        assertEquals("501", awaitRequest("/migrate/parking/detailAJ.do").param("id"));
        TextView name = a.findViewById(R.id.tv_parkNum);
        await(() -> name.getText().length() > 0);
        assertEquals("13800000000", ((TextView) a.findViewById(R.id.tv_contact_number)).getText().toString());
        assertEquals(android.view.View.GONE, a.findViewById(R.id.li_endtime).getVisibility());
        // Each button is expected to start its screen straight away, so the next started intent is
        // read right after each click.
        a.findViewById(R.id.btn_payment).performClick();
        assertEquals(PaymentLifeActivityNew.class.getName(), nextStarted());
        a.findViewById(R.id.btn_rentSale).performClick();
        assertEquals(ParkSetingActivity.class.getName(), nextStarted());
    }

    @Test
    public void noSpacesInTheReplyShowAnEmptyList() throws Exception {
        signIn();
        // The reply has no data field at all. The screen must still attach an adapter, with zero
        // items, instead of leaving the list without one.
        backend.put("GET /migrate/parking/myParking.do", "{\"code\":\"111111\",\"msg\":\"ok\"}");
        MyParkActivity list = start(MyParkActivity.class, new Intent());
        RecyclerView rv = list.findViewById(R.id.rv_my_park);
        await(() -> rv.getAdapter() != null);
        assertEquals(0, rv.getAdapter().getItemCount());
    }

    @Test
    public void anotherResidentsSpaceShowsWhatIsOffered() throws Exception {
        signIn();
        backend.put("GET /migrate/parking/detailAJ.do", DETAIL);
        // Another resident's space is opened directly with parkId 601, which the request must
        // carry as id.
        OtherParkDetailActivity a = start(OtherParkDetailActivity.class, new Intent().putExtra("parkId", 601));
        assertEquals("601", awaitRequest("/migrate/parking/detailAJ.do").param("id"));
        TextView rent = a.findViewById(R.id.tv_isrent);
        await(() -> rent.getText().length() > 0);
        // The rent flag and the start date are shown as the raw text of the reply.
        assertEquals("是", rent.getText().toString());
        assertEquals("2027.01.01", ((TextView) a.findViewById(R.id.tv_starttime)).getText().toString());
    }
}
