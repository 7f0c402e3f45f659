/*
 * Drives the push receiver with four broadcasts and checks what it posts: a forwarded broadcast,
 * one notification per push, and for each notification the intent its tap launches. push builds
 * the payload and opened finds a notification by its alert text, then reads back the intent saved
 * in its pending intent. Type 7 and 14 pushes are expected to open the unified detail screen as
 * REPAIR and PRAISE, and type 12 the bag list.
 */
package com.norrotra.aijiatianluo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.ui.register.bag.BagListActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/** 推送：按 type 发通知，点通知打开该类型的页面；每条通知打开自己的那一项 */
public class MyCustomReceiverTest extends AppTest {

    /**
     * The info field is a JSON string escaped inside the outer JSON, so the receiver has to parse
     * twice; for example push(7, 71) carries info {"type":7,"id":71} and the alert 第71号, which is
     * the text opened() matches on.
     */
    private static Intent push(int type, int id) {
        return new Intent("com.avos.UPDATE_STATUS").putExtra("com.avos.avoscloud.Data",
                "{\"title\":\"物业\",\"alert\":\"第" + id + "号\",\"info\":\"{\\\"type\\\":" + type + ",\\\"id\\\":" + id + "}\"}");
    }

    /** What the notification of that item opens when tapped. */
    private static Intent opened(List<Notification> posted, int id) {
        for (Notification n : posted) {
            // String.valueOf turns a missing text into "null", which never matches, so a
            // notification without EXTRA_TEXT is skipped instead of throwing.
            if (("第" + id + "号").equals(String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)))) {
                return shadowOf(n.contentIntent).getSavedIntent();
            }
        }
        // No notification has that text; the caller's next getter then fails with a
        // NullPointerException.
        return null;
    }

    @Test
    public void eachTypeOpensItsScreenAndEachNotificationItsOwnItem() {
        signIn();
        Application app = RuntimeEnvironment.getApplication();
        MyCustomReceiver receiver = new MyCustomReceiver();
        receiver.onReceive(app, push(7, 71));
        // A second push of the same type with another id; the test later expects id 72 on its
        // notification, so the two notifications must not share one intent's extras.
        receiver.onReceive(app, push(7, 72));
        receiver.onReceive(app, push(14, 5));
        receiver.onReceive(app, push(12, 0));
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> "cn.norrotra.pushsend".equals(i.getAction())));

        List<Notification> posted = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        // Four pushes must give four notifications, so the two type-7 pushes are not collapsed
        // into one.
        assertEquals(4, posted.size());
        Intent first = opened(posted, 71);
        assertEquals(UnifiedDetailActivity.class.getName(), first.getComponent().getClassName());
        assertEquals("REPAIR", first.getStringExtra("type"));
        assertEquals(71, first.getIntExtra("id", 0));
        assertEquals(72, opened(posted, 72).getIntExtra("id", 0));
        Intent praise = opened(posted, 5);
        assertEquals("PRAISE", praise.getStringExtra("type"));
        assertEquals("表扬详情", praise.getStringExtra("title"));
        Intent bags = opened(posted, 0);
        assertEquals(BagListActivity.class.getName(), bags.getComponent().getClassName());
        assertEquals(1001, bags.getIntExtra("uid", 0));
    }
}
