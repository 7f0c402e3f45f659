/*
 * Opens the complaint or praise posting screen against a stubbed backend that serves two
 * departments and answers a post with id 88. open signs in, stubs both endpoints, starts the
 * screen with the given type and waits until the department grid holds both entries; submit taps
 * the header button, confirms the dialog and returns the captured post request. The first test
 * posts a complaint and follows it to the detail screen; the second picks a past happen time
 * through the options picker and sends an over-long address.
 */
package com.norrotra.aijiatianluo.ui.appraisal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.GridLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.util.DateUtil;
import com.norrotra.aijiatianluo.widget.pickerview.lib.OptionsPopupWindow;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import stubs.backend.Backend;

/** 发布投诉/表扬：部门来自服务器，选部门、填内容后确认提交，成功打开详情；发生时间的选项和地点截断 */
public class AcceptedComplaintActivityTest extends AppTest {

    private AcceptedComplaintActivity open(int type) throws InterruptedException {
        signIn();
        backend.put("GET /migrate/home/categoryOfZone.do", "{\"code\":\"111111\",\"data\":["
                + "{\"categoryId\":11,\"categoryName\":\"客服部\"},{\"categoryId\":13,\"categoryName\":\"保安部\"}]}");
        backend.put("POST /migrate/appraisal/postAppraisal.do", "{\"code\":\"111111\",\"data\":88}");
        AcceptedComplaintActivity a = start(AcceptedComplaintActivity.class, new Intent().putExtra("type", type));
        GridLayout departs = a.findViewById(R.id.flow_depart_layout);
        // Departments arrive asynchronously, so clicking a grid child before both exist would find
        // nothing.
        await(() -> departs.getChildCount() == 2);
        return a;
    }

    private Backend.Request submit(AcceptedComplaintActivity a) throws InterruptedException {
        a.findViewById(R.id.header_right).performClick();
        // The header button only opens a confirmation; the request goes out after the dialog's
        // sure button.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        return awaitRequest("/migrate/appraisal/postAppraisal.do");
    }

    @Test
    public void postsAComplaintToADepartmentAndOpensItsDetail() throws Exception {
        AcceptedComplaintActivity a = open(2);
        assertEquals("保安部", ((TextView) ((GridLayout) a.findViewById(R.id.flow_depart_layout)).getChildAt(1)).getText());
        // Without a chosen department the header button must refuse with a toast, and no dialog is
        // expected.
        a.findViewById(R.id.header_right).performClick();
        assertEquals("请选择投诉部门", toast());
        ((GridLayout) a.findViewById(R.id.flow_depart_layout)).getChildAt(1).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("楼道夜间噪音");
        Backend.Request r = submit(a);
        assertEquals("2", r.param("operateType"));
        assertEquals("DEPARTMENT", r.param("objectType"));
        // Grid index 1 is the stub's categoryId 13, sent as a string.
        assertEquals("13", r.param("zoneCategoryIdStr"));
        assertEquals("楼道夜间噪音", r.param("content"));
        // The screen finishes itself after a successful post; only then is the detail intent read.
        await(a::isFinishing);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(UnifiedDetailActivity.class.getName(), detail.getComponent().getClassName());
        // 88 is the data the post stub returns, so the detail opens the record just created.
        assertEquals(88, detail.getIntExtra("id", 0));
        assertEquals("COMPLAIN", detail.getStringExtra("type"));
        assertEquals(13, detail.getIntExtra("departID", 0));
    }

    @Test
    public void happenTimeIsTodayOrOneOfTwentyNinePastDaysAndTheAddressIsCut() throws Exception {
        AcceptedComplaintActivity a = open(1);
        assertEquals("现在", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        OptionsPopupWindow picker = ReflectionHelpers.getField(a, "pwOptionsTime");
        // Option 29 in the first column goes 29 days back, and option 1 in the second gives
        // "00:30" as the expected text shows; the test builds that text with DateUtil so it holds
        // on any day.
        picker.setSelectOptions(29, 1);
        picker.getContentView().findViewById(R.id.btnSubmit).performClick();
        String chosen = DateUtil.getBeforeOrAfterDate(true, 29) + "00:30";
        assertEquals(chosen, ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        ((GridLayout) a.findViewById(R.id.flow_depart_layout)).getChildAt(0).performClick();
        ((EditText) a.findViewById(R.id.et_content)).setText("前台服务热情");
        String address = "0123456789012345678901234567890123456789012345678901234567890";
        ((EditText) a.findViewById(R.id.tv_address)).setText(address);
        Backend.Request r = submit(a);
        assertEquals("1", r.param("operateType"));
        // happenTime is sent as DateUtil's timestamp of the text shown, not the text itself.
        assertEquals(DateUtil.getTimeStamp(chosen), r.param("happenTime"));
        // The address is 61 characters and only its first 59 are expected in happenAddress.
        assertEquals(address.substring(0, 59), r.param("happenAddress"));
    }
}
