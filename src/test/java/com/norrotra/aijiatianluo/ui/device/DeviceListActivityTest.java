/*
 * Drives the device flow from the home screen, starting from a scanned code delivered to the home
 * activity's result callback. A code whose zoneId differs from the signed-in zone only toasts. A
 * matching code starts the device list carrying its qrId, and the list requests devices by that
 * qrId and titles itself from the code's zoneName and qrTitle. Clicking a row starts the detail
 * screen with that device's id as deviceId.
 */
package com.norrotra.aijiatianluo.ui.device;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 设备列表：首页扫到本小区的设备码后打开，按码取设备，点一台看详情；别的小区的码只提示 */
public class DeviceListActivityTest extends AppTest {

    /**
     * Calls the home activity's protected onActivityResult through reflection with request code 2
     * and RESULT_OK, passing the scanned text in the "result" extra.
     */
    private static void scanned(Activity home, String code) {
        ReflectionHelpers.callInstanceMethod(home, "onActivityResult",
                ReflectionHelpers.ClassParameter.from(int.class, 2),
                ReflectionHelpers.ClassParameter.from(int.class, Activity.RESULT_OK),
                ReflectionHelpers.ClassParameter.from(Intent.class, new Intent().putExtra("result", code)));
    }

    @Test
    public void aDeviceCodeListsTheDevices() throws Exception {
        signIn();
        backend.put("GET /migrate/equipment/equipmentList.do", "{\"code\":\"111111\",\"data\":["
                + "{\"id\":501,\"typeAndName\":\"电梯 2幢1号梯\",\"statusName\":\"正常\"},{\"id\":502,\"typeAndName\":\"生活水泵\",\"statusName\":\"维保中\"}]}");
        MainActivityNew2 home = start(MainActivityNew2.class, new Intent());
        // zoneId 8 differs from the signed-in zone, which the next scan's zoneId 9 matches.
        scanned(home, "http://qr.example/e?biztype=device&zoneId=8&zoneName=别处&qrId=Q7");
        assertEquals("不在同一个小区", toast());
        scanned(home, "http://qr.example/e?biztype=device&zoneId=9&zoneName=田螺苑&qrTitle=2幢&qrId=Q7");
        Intent open = shadowOf(home).getNextStartedActivity();
        // The home screen can start other activities too, so started intents are drained until the
        // device list's intent turns up.
        while (open != null && !DeviceListActivity.class.getName().equals(open.getComponent().getClassName())) {
            open = shadowOf(home).getNextStartedActivity();
        }
        assertEquals("Q7", open.getStringExtra("qrId"));
        DeviceListActivity a = start(DeviceListActivity.class, open);
        // The header is built as [zoneName][qrTitle] from the scanned code's query.
        assertEquals("[田螺苑][2幢]", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        assertEquals("Q7", awaitRequest("/migrate/equipment/equipmentList.do").param("qrId"));
        ListView list = a.findViewById(R.id.lv_device_list);
        await(() -> list.getCount() == 2);
        assertEquals("生活水泵", ((TextView) list.getAdapter().getView(1, null, list).findViewById(R.id.tv_device_name)).getText().toString());
        // Position 1 is the second device, so the detail intent must carry id 502.
        list.performItemClick(null, 1, 1);
        Intent detail = shadowOf(a).getNextStartedActivity();
        assertEquals(DeviceDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(502, detail.getIntExtra("deviceId", 0));
    }
}
