/*
 * Checks the camera list flow. The init request carries the zone id, and its reply supplies the
 * platform address and account for the video SDK login. The camera request then asks for page 1,
 * and the two cameras returned fill the list. Tapping a row starts the live view with that
 * camera's uuid and name.
 */
package com.norrotra.aijiatianluo.ui.video;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;

/** 监控列表：取平台地址和账号登录视频 SDK，登录后分页取摄像头，点一个进入实时画面 */
public class MonitorListActivityTest extends AppTest {

    @Test
    public void logsInAndListsTheCameras() throws Exception {
        signIn();
        backend.put("GET /migrate/camera/init", "{\"code\":\"111111\",\"data\":{\"adminAccount\":\"tly\",\"adminPassword\":\"p\",\"ipAddress\":\"10.0.0.8\",\"port\":\"443\"}}");
        // hasNextPage 0 with count 2 makes this single page the whole list.
        backend.put("GET /migrate/camera/getCameras", "{\"code\":\"111111\",\"data\":{\"pageNum\":1,\"hasNextPage\":0,\"count\":2,"
                + "\"data\":[{\"cameraUuid\":\"cam-north\",\"cameraName\":\"北门入口\"},{\"cameraUuid\":\"cam-park\",\"cameraName\":\"地下车库\"}]}}");
        MonitorListActivity a = start(MonitorListActivity.class, new Intent());
        // zoneId 9 is the zone the signed-in session is expected to carry.
        assertEquals("9", awaitRequest("/migrate/camera/init").param("zoneId"));
        assertEquals("1", awaitRequest("/migrate/camera/getCameras").param("pageNum"));
        ListView list = a.findViewById(R.id.lv_monitor_list);
        await(() -> list.getCount() == 2);
        // Position 1 is the second camera in the reply, so its uuid and name are the values
        // expected in the extras.
        list.performItemClick(null, 1, 1);
        Intent live = shadowOf(a).getNextStartedActivity();
        assertEquals(MonitorVideoActivity.class.getName(), live.getComponent().getClassName());
        assertEquals("cam-park", live.getStringExtra("camera_sys_code"));
        assertEquals("地下车库", live.getStringExtra("camera_name"));
    }
}
