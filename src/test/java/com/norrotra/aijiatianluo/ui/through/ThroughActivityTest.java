/*
 * Drives the visitor-pass form through its validation order, then through a successful create
 * request and a failing one. open() signs in, registers a successful create reply and starts the
 * form. Each test then fills fields, taps the submit button and inspects the request parameters or
 * the toast. On success the form finishes and starts the pass screen with the returned code and
 * id; on a reply that is not an object it stays open.
 */
package com.norrotra.aijiatianluo.ui.through;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.widget.EditText;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import stubs.backend.Backend;

/** 访客申请：姓名、人数、有无车、来访日期，生成通行码后打开通行证；人数不小于 1，日期按 yyyy/MM/dd 发送 */
public class ThroughActivityTest extends AppTest {

    private ThroughActivity open() {
        signIn();
        // The default reply's data carries the pass code and id that the success test expects to
        // be forwarded to the pass screen.
        backend.put("POST /migrate/accessManage/guest/create.do", "{\"code\":\"111111\",\"data\":{\"code\":\"839215\",\"id\":51,\"type\":0}}");
        return start(ThroughActivity.class, new Intent().putExtra("uid", 1001));
    }

    private static void pickDay(ThroughActivity a, int year, int month, int day) {
        a.findViewById(R.id.btn_day).performClick();
        // The latest dialog is the one btn_day just opened, so the cast relies on that click
        // showing a DatePickerDialog.
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // updateDate takes a zero-based month, as DatePicker does.
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Runs the queued main-looper work, so the date callback has updated the form before the
        // helper returns.
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void requestsAPassAndShowsIt() throws Exception {
        ThroughActivity a = open();
        a.findViewById(R.id.button).performClick();
        // The name is validated before the date, so an empty form reports the missing name first.
        assertEquals("请输入称呼", toast());
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        a.findViewById(R.id.button).performClick();
        assertEquals("请选择时间", toast());
        // Neither failed validation sends anything to the server.
        assertNull(backend.find("/migrate/accessManage/guest/create.do"));
        // After tapping tv_you, hasCar goes out as 1. The second test does not tap it and sends 0.
        a.findViewById(R.id.tv_you).performClick();
        pickDay(a, 2026, 11, 18);
        a.findViewById(R.id.button).performClick();
        Backend.Request r = awaitRequest("/migrate/accessManage/guest/create.do");
        assertEquals("李四", r.param("leader"));
        assertEquals("1", r.param("hasCar"));
        // The form finishes after starting the pass screen, so this wait also waits for the reply
        // to be handled.
        await(a::isFinishing);
        Intent pass = shadowOf(a).getNextStartedActivity();
        assertEquals(ThroughCodeActivity.class.getName(), pass.getComponent().getClassName());
        assertEquals("839215", pass.getStringExtra("code"));
        assertEquals(51, pass.getIntExtra("id", 0));
    }

    @Test
    public void sendsTheHeadCountAndTheDay() throws Exception {
        ThroughActivity a = open();
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        // Two decrements still leave the count at 1, so it stops at 1. The two increments below
        // then take it to 3.
        a.findViewById(R.id.iv_jian).performClick();
        a.findViewById(R.id.iv_jian).performClick();
        assertEquals("1", ((EditText) a.findViewById(R.id.et_pnum)).getText().toString());
        a.findViewById(R.id.iv_jia).performClick();
        a.findViewById(R.id.iv_jia).performClick();
        pickDay(a, 2027, 0, 5);
        a.findViewById(R.id.button).performClick();
        Backend.Request r = awaitRequest("/migrate/accessManage/guest/create.do");
        assertEquals("3", r.param("num"));
        // The zero-based month argument 0 is sent as 01 and the day is zero-padded, in
        // year/month/day order.
        assertEquals("2027/01/05", r.param("time"));
        assertEquals("0", r.param("hasCar"));
    }

    @Test
    public void aReplyThatIsNotAnObjectSaysItFailed() throws Exception {
        ThroughActivity a = open();
        // Replaces open()'s reply with a JSON array. The form treats that as a failure and shows
        // the failure toast.
        backend.put("POST /migrate/accessManage/guest/create.do", "[]");
        ((EditText) a.findViewById(R.id.et_name)).setText("李四");
        pickDay(a, 2027, 0, 5);
        a.findViewById(R.id.button).performClick();
        await(() -> "生成失败,请稍后再试!".equals(toast()));
        assertEquals("生成失败,请稍后再试!", toast());
        // On failure the form is not finished.
        assertFalse(a.isFinishing());
    }
}
