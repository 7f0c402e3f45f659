/*
 * Checks that RxBus delivers events posted from a worker thread to a registOnUiThread subscriber
 * on the main looper, matched by key. An event posted without a value arrives carrying its key.
 */
package com.norrotra.aijiatianluo.common.rxbus;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import rx.functions.Action1;

/** 事件按 key 送到主线程；不带值的事件也送达（值为 key 本身） */
@RunWith(RobolectricTestRunner.class)
public class RxBusTest {

    @Test
    public void deliversByKeyOnTheMainThread() throws Exception {
        final List<Object> got = new ArrayList<>();
        RxBus.getDefault().registOnUiThread("pay_success_finish").subscribe(new Action1<Object>() {
            @Override
            public void call(Object o) {
                // Records a marker instead of the value when called off the main looper, so a
                // wrong thread shows up in the assertions below.
                got.add(Looper.myLooper() == Looper.getMainLooper() ? o : "off main thread");
            }
        });
        Thread worker = new Thread(new Runnable() {
            @Override
            public void run() {
                RxBus.getDefault().postEvent("pay_success_finish", 9000);
                // A different key must not reach this subscriber, which is why only two events are
                // expected.
                RxBus.getDefault().postEvent("PAY_filed", 6001);
                RxBus.getDefault().postEvent("pay_success_finish");
            }
        });
        worker.start();
        // Joining first means all three posts are queued before idle drains the main looper.
        worker.join();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(2, got.size());
        assertEquals(9000, got.get(0));
        assertEquals("pay_success_finish", got.get(1));
    }
}
