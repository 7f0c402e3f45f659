/*
 * Covers both modes of the post form: a repair, chosen by the big, small and fixType extras, and
 * an item release, chosen by the type extra. Each post goes through confirm, so validation must
 * pass first. The failing taps before it show what is checked and in which order. A successful
 * reply starts a detail screen with the id from the reply.
 */
package com.norrotra.aijiatianluo.ui.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.through.ThroughDetailActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.util.ArrayList;

import stubs.backend.Backend;

/** 发布报修（室内要预约时间，显示收费标准）和物品放行申请（要日期） */
public class TaskPostActivityTest extends AppTest {

    /**
     * Taps submit, accepts the confirm dialog and waits for the post to path. If validation fails,
     * getLatestDialog returns whatever dialog was shown before, so call this only on a valid form.
     */
    private Backend.Request confirm(TaskPostActivity a, String path) throws InterruptedException {
        a.findViewById(R.id.header_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        return awaitRequest(path);
    }

    @Test
    public void postsAnIndoorRepairWithItsAppointment() throws Exception {
        signIn();
        // hasCharge is true, so the tip shows the standard's content.
        backend.put("GET /migrate/repair/innerChargeStandand.do", "{\"code\":\"111111\",\"data\":{\"hasCharge\":true,\"content\":\"只收材料费。\",\"url\":\"http://h5.example/c\"}}");
        backend.put("POST /migrate/repair/household/publishRepair.do", "{\"code\":\"111111\",\"data\":71}");
        TaskPostActivity a = start(TaskPostActivity.class, new Intent().putExtra("title", "水电维修").putExtra("big", "100")
                .putExtra("small", "水电").putExtra("url", "").putExtra("fixType", 1));
        TextView tip = a.findViewById(R.id.tv_tip);
        // The charge standard arrives by request, so the tip is awaited before any tap.
        await(() -> tip.getText().toString().startsWith("只收材料费。"));
        a.findViewById(R.id.header_right).performClick();
        // Content is checked first. Only once it is filled does the missing appointment time get
        // reported.
        assertEquals("请填写维修内容", toast());
        ((EditText) a.findViewById(R.id.content)).setText("厨房水管漏水");
        a.findViewById(R.id.header_right).performClick();
        assertEquals("请选择预约维修时间", toast());
        // The time picker is read by reflection and set directly to first option 1 and second
        // option 0.
        OptionsPopupWindow picker = ReflectionHelpers.getField(a, "pwOptions");
        picker.setSelectOptions(1, 0);
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        Backend.Request r = confirm(a, "/migrate/repair/household/publishRepair.do");
        // Option 1 gives the date one day ahead, built here with the same DateUtil call. Option 0
        // gives the 08:00 slot, appended without a separator.
        assertEquals(DateUtil.getBeforeOrAfterDate(false, 1) + "08:00", r.param("delayTime"));
        assertEquals("100", r.param("big"));
        assertEquals("水电", r.param("small"));
        assertEquals("厨房水管漏水", r.param("content"));
        // The detail screen starts only after the post reply is handled.
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UnifiedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The reply's data 71 becomes the id of a REPAIR detail.
        assertEquals("REPAIR", detail.getStringExtra("type"));
        assertEquals(71, detail.getIntExtra("id", 0));
    }

    @Test
    public void slotsFromHalfPastNineGoOnAtTen() {
        signIn();
        TaskPostActivity a = start(TaskPostActivity.class, new Intent().putExtra("title", "水电维修").putExtra("big", "100")
                .putExtra("small", "水电").putExtra("url", "").putExtra("fixType", 1));
        // the slots offered today at 9:10; the screen reads the JDK clock, which a test cannot set, so they are built directly
        ArrayList<String> slots = ReflectionHelpers.callInstanceMethod(a, "getPeriodHour",
                ClassParameter.from(ArrayList.class, new ArrayList<String>()), ClassParameter.from(int.class, 9), ClassParameter.from(int.class, 10));
        // With hour 9 and minute 10, the first slot is 09:30 and later ones follow every half
        // hour, giving 09:30, 10:00 and 10:30. subList needs at least three slots.
        assertEquals("[09:30, 10:00, 10:30]", slots.subList(0, 3).toString());
    }

    @Test
    public void anOutdoorRepairAsksForNoAppointment() {
        signIn();
        TaskPostActivity a = start(TaskPostActivity.class, new Intent().putExtra("title", "公共照明").putExtra("big", "200")
                .putExtra("small", "照明").putExtra("url", "").putExtra("fixType", 2));
        // fixType 2 hides the appointment row, so no time is asked for.
        assertEquals(View.GONE, a.findViewById(R.id.li_time).getVisibility());
        assertEquals("请详细描述内容，师傅接单后会进行服务！", ((EditText) a.findViewById(R.id.content)).getHint().toString());
    }

    @Test
    public void postsAnItemReleaseForTheChosenDay() throws Exception {
        signIn();
        backend.put("POST /migrate/accessManage/thing/create.do", "{\"code\":\"111111\",\"data\":{\"id\":62,\"type\":1}}");
        // type 0 with no repair extras opens the item release form.
        TaskPostActivity a = start(TaskPostActivity.class, new Intent().putExtra("type", 0));
        ((EditText) a.findViewById(R.id.content)).setText("搬出旧沙发一张");
        a.findViewById(R.id.header_right).performClick();
        // An item release requires a release day.
        assertEquals("请选择放行时间", toast());
        a.findViewById(R.id.li_time).performClick();
        DatePickerDialog day = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month argument is zero-based, so 11 is shown as month 12.
        day.updateDate(2026, 11, 18);
        day.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs pending main-thread work so the label is updated before it is read.
        ShadowLooper.idleMainLooper();
        assertEquals("2026-12-18", ((TextView) a.findViewById(R.id.txt_select_time)).getText().toString());
        Backend.Request r = confirm(a, "/migrate/accessManage/thing/create.do");
        // The chosen day is shown with dashes but sent with slashes.
        assertEquals("2026/12/18", r.param("time"));
        assertEquals("搬出旧沙发一张", r.param("content"));
        await(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(ThroughDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The reply's data id 62 becomes the detail id, and its type is passed along too.
        assertEquals(62, detail.getIntExtra("id", 0));
        assertTrue(detail.hasExtra("type"));
    }
}
