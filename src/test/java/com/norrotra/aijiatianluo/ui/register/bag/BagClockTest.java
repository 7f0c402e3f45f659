/*
 * Opens BagClock the way a push does. MyCustomReceiver receives an intent whose Data JSON holds an
 * info string of type 6 and must start BagClock itself, and the started intent is then used to
 * build the screen. Each test taps one answer and confirms it in the dialog. It then expects the
 * matching GET carrying the parcel ids, a closed screen, and, in the home-delivery case, the uid
 * and the server's message as a toast.
 */
package com.norrotra.aijiatianluo.ui.register.bag;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.service.MyCustomReceiver;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stubs.backend.Backend;

/** 快递到达倒计时：推送类型 6 打开，"送件上门"或"存放服务中心"告诉服务器后关闭 */
public class BagClockTest extends AppTest {

    private BagClock openByPush() {
        BagClock.instance = null; // the screen of an earlier test is not destroyed
        // info is JSON inside a JSON string, so its quotes are escaped twice: once for Java and
        // once for the outer JSON.
        String info = "{\\\"type\\\":6,\\\"respond_time\\\":5,\\\"rest_time\\\":120,\\\"num\\\":2,\\\"ids\\\":\\\"501,502\\\"}";
        new MyCustomReceiver().onReceive(RuntimeEnvironment.getApplication(), new Intent("com.norrotra.push")
                .putExtra("com.avos.avoscloud.Data", "{\"title\":\"快递\",\"alert\":\"快递到了\",\"info\":\"" + info + "\"}"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(BagClock.class.getName(), started.getComponent().getClassName());
        // setup takes the activity through creation and resume, so the count, the timer and the
        // buttons are already filled when the test reads them.
        return Robolectric.buildActivity(BagClock.class, started).setup().get();
    }

    @Test
    public void countsDownAndSendsTheParcelHome() throws Exception {
        backend.put("GET /api/express_at_home", "{\"errcode\":0,\"message\":\"已通知快递员\"}");
        signIn();
        BagClock a = openByPush();
        assertEquals("你有2个快递到达服务中心", ((TextView) a.findViewById(R.id.tv_express)).getText().toString());
        // rest_time 120 is shown as 02:00, that is, two minutes and zero seconds.
        assertEquals("02:00", ((TextView) a.findViewById(R.id.tv_time)).getText().toString());
        a.findViewById(R.id.btn_send).performClick();
        // The answer is only sent after the confirm button in the dialog is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        Backend.Request r = awaitRequest("/api/express_at_home");
        assertEquals("501,502", r.param("ids"));
        assertEquals("1001", r.param("uid"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
        assertEquals("已通知快递员", toast());
    }

    @Test
    public void theOtherAnswerLeavesTheParcelsAtTheServiceCentre() throws Exception {
        backend.put("GET /api/express_save_service", "{\"errcode\":0,\"message\":\"已存放服务中心\"}");
        signIn();
        BagClock a = openByPush();
        a.findViewById(R.id.btn_save).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.win_sure).performClick();
        assertEquals("501,502", awaitRequest("/api/express_save_service").param("ids"));
        await(a::isFinishing);
        assertTrue(a.isFinishing());
    }
}
