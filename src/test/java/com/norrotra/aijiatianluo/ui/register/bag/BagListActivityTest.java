/*
 * Tests BagListActivity against one myExpress.do page of three parcels, where each parcel's
 * buttons list decides what its row shows. Ids 1, 2 and 0 map to sign, deliver and cancel, and a
 * parcel with no list hides them. Every action goes to operator.do with a type equal to the button
 * id and the parcel ids. Deliver first asks chooseDate.do and shows a two-wheel picker of date and
 * time slot. open builds the screen and waits for all three rows, and confirm clears recorded
 * requests so the next awaitRequest matches only the new operation.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 我的快递：列表、每行的签收/送件/取消、送件的日期和时段、全部签收 */
public class BagListActivityTest extends AppTest {

    /**
     * Single-row actions and sign-all all post here, told apart by their type parameter.
     */
    private static final String OPERATE = "/migrate/v3/express/operator.do";
    private BagListActivity a;
    private ListView list;

    @Before
    public void open() throws Exception {
        backend.put("GET /migrate/v2/express/myExpress.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"expressId\":501,\"prefixNum\":\"SF1001\",\"expressNum\":\"顺丰快递\",\"statusStr\":\"待签收\",\"buttons\":[{\"buttonName\":\"签收\",\"id\":1},{\"buttonName\":\"送件\",\"id\":2}]},"
                + "{\"expressId\":502,\"prefixNum\":\"YT2002\",\"expressNum\":\"圆通快递\",\"buttons\":[{\"buttonName\":\"取消\",\"id\":0}]},"
                + "{\"expressId\":503,\"prefixNum\":\"ZT3003\",\"expressNum\":\"中通快递\",\"buttons\":[{\"buttonName\":\"签收\",\"id\":1}]}]}}");
        backend.put("POST " + OPERATE, "{\"code\":\"111111\",\"msg\":\"操作成功\",\"data\":1}");
        signIn();
        a = start(BagListActivity.class, new Intent().putExtra("uid", 1001));
        list = (ListView) a.findViewById(R.id.pts_list);
        // The tests below index rows 0 to 2, so they need all three rows bound first.
        await(() -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
    }

    private View row(int i) {
        // Binds a fresh row for position i with no view to reuse.
        return list.getAdapter().getView(i, null, list);
    }

    /** Taps the button of the latest dialog or pop-up, then waits for the operation request. */
    private Backend.Request confirm(int id) throws Exception {
        // The same endpoint may already have been hit in this test, and clearing keeps
        // awaitRequest from matching that earlier operation.
        backend.clear();
        ShadowDialog.getLatestDialog().findViewById(id).performClick();
        return awaitRequest(OPERATE);
    }

    @Test
    public void listsTheParcelsAndSignsOne() throws Exception {
        View first = row(0);
        assertEquals("SF1001", ((TextView) first.findViewById(R.id.tv_number)).getText().toString());
        assertEquals("待签收", ((TextView) first.findViewById(R.id.tv_bag_status)).getText().toString());
        assertEquals(View.VISIBLE, first.findViewById(R.id.tv_give_bag).getVisibility());
        // Row 1 has only a cancel button, so its sign button stays hidden.
        assertEquals(View.GONE, row(1).findViewById(R.id.tv_qianshou).getVisibility());

        // Signing a single row goes out without a confirm dialog and without any date parameter.
        first.findViewById(R.id.tv_qianshou).performClick();
        Backend.Request r = awaitRequest(OPERATE);
        assertEquals("1", r.param("type"));
        assertEquals("501", r.param("ids"));
        assertNull(r.param("date"));
        // The server's msg is shown in a dialog, and the list is then reloaded.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("操作成功", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.message)).getText().toString());
        awaitRequest("/migrate/v2/express/myExpress.do");
    }

    @Test
    public void aReusedRowShowsNoButtonsForAParcelWithoutThem() throws Exception {
        backend.put("GET /migrate/v2/express/myExpress.do", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"data\":["
                + "{\"expressId\":501,\"prefixNum\":\"SF1001\",\"buttons\":[{\"buttonName\":\"签收\",\"id\":1},{\"buttonName\":\"送件\",\"id\":2}]},"
                + "{\"expressId\":504,\"prefixNum\":\"JD4004\"}]}}");
        ListView other = start(BagListActivity.class, new Intent().putExtra("uid", 1001)).findViewById(R.id.pts_list);
        await(() -> other.getAdapter() != null && other.getAdapter().getCount() == 2);
        // Row 0's view is passed in as the view to reuse, so row 1 must reset everything row 0
        // set. A parcel without buttons must hide both sign and deliver.
        View reused = other.getAdapter().getView(1, other.getAdapter().getView(0, null, other), other);
        assertEquals("JD4004", ((TextView) reused.findViewById(R.id.tv_number)).getText().toString());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_qianshou).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.tv_give_bag).getVisibility());
    }

    @Test
    public void cancelDeliverAndSignAllSendTheirTypesAndIds() throws Exception {
        // Cancel asks for confirmation in a dialog with a yes button.
        row(1).findViewById(R.id.tv_bag_cancle).performClick();
        Backend.Request cancel = confirm(R.id.yes);
        assertEquals("0", cancel.param("type"));
        assertEquals("502", cancel.param("ids"));

        backend.put("GET /migrate/v2/express/chooseDate.do", "{\"code\":\"111111\",\"data\":["
                + "{\"date\":\"2026-12-18\",\"times\":[{\"configId\":1,\"time\":\"09:00-12:00\"}]},"
                + "{\"date\":\"2026-12-19\",\"times\":[{\"configId\":3,\"time\":\"09:00-12:00\"},{\"configId\":4,\"time\":\"14:00-18:00\"}]}]}");
        // Cleared so that the awaits below only see the chooseDate call made by this tap.
        backend.clear();
        row(0).findViewById(R.id.tv_give_bag).performClick();
        awaitRequest("/migrate/v2/express/chooseDate.do");
        await(() -> shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() != null);
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((com.norrotra.aijiatianluo.widget.pickerview.lib.WheelView) picker.getContentView().findViewById(R.id.options1)).setCurrentItem(1);
        ((com.norrotra.aijiatianluo.widget.pickerview.lib.WheelView) picker.getContentView().findViewById(R.id.options2)).setCurrentItem(1);
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        Backend.Request deliver = awaitRequest(OPERATE);
        assertEquals("2", deliver.param("type"));
        assertEquals("501", deliver.param("ids"));
        // date is the picked date string, and configId is the slot id taken from the chooseDate
        // answer.
        assertEquals("2026-12-19", deliver.param("date"));
        assertEquals("4", deliver.param("configId"));

        // Reopens the click debounce so the sign-all tap reaches its handler.
        openClicks();
        a.findViewById(R.id.tv_sign_all).performClick();
        Backend.Request all = confirm(R.id.win_sure);
        assertEquals("1", all.param("type"));
        // Sign-all joins every listed id with commas in list order, including 502, whose row has
        // no sign button.
        assertEquals("501,502,503", all.param("ids"));
        // Unlike a single sign, sign-all sends date as an empty string instead of leaving it out.
        assertEquals("", all.param("date"));
    }

    @Test
    public void aMiddleRowDoesNotKeepTheRoundedShapeOfTheRowItWasBefore() {
        ListAdapter adapter = list.getAdapter();
        View recycled = adapter.getView(0, null, list);
        // Row 0's view, which may carry the rounded first-row shape, is reused for a middle row
        // and must come back with a plain ColorDrawable background.
        View middle = adapter.getView(1, recycled, list).findViewById(R.id.swipelayou);
        assertTrue(middle.getBackground() instanceof ColorDrawable);
    }
}
