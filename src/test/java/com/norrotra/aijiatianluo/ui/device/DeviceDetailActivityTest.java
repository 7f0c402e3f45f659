/*
 * Checks that the device detail screen requests the operation log for the int extra deviceId, sent
 * as equipmentId. The header fields come from operateCommon, and each entry in logs becomes one
 * child view of a LinearLayout, in reply order.
 */
package com.norrotra.aijiatianluo.ui.device;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 设备详情：设备信息和每条维保记录 */
public class DeviceDetailActivityTest extends AppTest {

    @Test
    public void showsTheDeviceAndItsLog() throws Exception {
        signIn();
        backend.put("GET /migrate/equipment/operateLogList.do", "{\"code\":\"111111\",\"data\":{\"operateCommon\":{\"typeAndName\":\"电梯 2幢1号梯\","
                + "\"factory\":\"奥的斯\",\"model\":\"GeN2\",\"statusName\":\"正常\"},\"logs\":[{\"operateDay\":\"2026-12-01\",\"operateType\":\"月度保养\","
                + "\"operateResult\":\"正常\",\"operator\":\"陈工\"},{\"operateDay\":\"2026-11-01\",\"operateType\":\"月度保养\",\"operateResult\":\"换皮带\",\"operator\":\"陈工\"}]}}");
        DeviceDetailActivity a = start(DeviceDetailActivity.class, new Intent().putExtra("deviceId", 501));
        assertEquals("501", awaitRequest("/migrate/equipment/operateLogList.do").param("equipmentId"));
        LinearLayout logs = a.findViewById(R.id.ll_use_record_list);
        // Log rows are views added to a plain LinearLayout rather than adapter items, so they are
        // counted with getChildCount; index 1 is the second, older entry, whose operateResult
        // differs from the first.
        await(() -> logs.getChildCount() == 2);
        assertEquals("电梯 2幢1号梯", ((TextView) a.findViewById(R.id.tv_device_name)).getText().toString());
        assertEquals("换皮带", ((TextView) logs.getChildAt(1).findViewById(R.id.tv_device_status)).getText().toString());
    }
}
