/*
 * Checks the parking map screen. It reads the space counts and the map areas, shows the counts,
 * and opens a detail screen when a tap falls inside an area. Areas are polygons given as corner
 * points: the one with isSelf 1 opens the own-space detail with its areaId as parkId, and the one
 * with isSelf 0 opens the other-resident detail. The header's right button opens the list of the
 * user's spaces.
 */
package com.norrotra.aijiatianluo.ui.park;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** 停车场地图：车位数、热点车区，点自己的车位看详情，点别人的看出租出售信息；我的车位 */
public class ParkInfoMapActivityTest extends AppTest {

    /**
     * Sends a down event and an up event at one point, 50 ms apart, so the map view sees a tap. It
     * then runs the main looper for a second of fake time, so posted click handling has run before
     * the test looks for a started activity.
     */
    private static void tapAt(View v, float x, float y) {
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void mapShowsTheSpacesAndOpensTheirDetails() throws Exception {
        signIn();
        backend.put("GET /migrate/parking/parkingCount.do", "{\"code\":\"111111\",\"data\":{\"commonCount\":\"36\",\"canRentCount\":\"4\",\"canSellCount\":\"2\",\"zoneParkingImg\":\"\"}}");
        backend.put("GET /migrate/parking/parkingMap.do", "{\"code\":\"111111\",\"data\":[{\"areaId\":\"501\",\"isSelf\":1,\"point\":[[0,0],[100,0],[100,100],[0,100]]},"
                + "{\"areaId\":\"601\",\"isSelf\":0,\"point\":[[200,0],[300,0],[300,100],[200,100]]}]}");
        ParkInfoMapActivity a = start(ParkInfoMapActivity.class, new Intent());
        // The map is asked for with type 0.
        assertEquals("0", awaitRequest("/migrate/parking/parkingMap.do").param("type"));
        TextView rent = a.findViewById(R.id.tv_rent);
        await(() -> "4".equals(rent.getText().toString()));
        assertEquals("36", ((TextView) a.findViewById(R.id.tv_stop)).getText().toString());

        View map = a.findViewById(R.id.mv_map);
        // (50, 50) lies inside the first square, which spans 0 to 100 on both axes and is the
        // user's own space 501.
        tapAt(map, 50, 50);
        Intent own = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(ParkDetailActivity.class.getName(), own.getComponent().getClassName());
        assertEquals(501, own.getIntExtra("parkId", 0));
        // (250, 50) lies inside the second square, x 200 to 300, whose isSelf is 0.
        tapAt(map, 250, 50);
        assertEquals(OtherParkDetailActivity.class.getName(), nextStarted());

        a.findViewById(R.id.header_right).performClick();
        assertEquals(MyParkActivity.class.getName(), nextStarted());
    }
}
