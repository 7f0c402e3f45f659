/*
 * Tests the four-level picker popup. The first test builds nested lists in which each level is
 * indexed by the choices above it. It checks that moving the top wheel reloads the lower wheels
 * and resets them to their first entries, and that submit reports all four indexes. The second
 * test shows the popup in an activity window, replays a fling followed by a drag and checks that
 * the selection holds while the finger is down.
 */
package com.norrotra.aijiatianluo.widget.pickerview.lib;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;

/** 房号选择（苑-幢-单元-室）：上一级换了，下一级换成对应的列表；确定时交回各级序号 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class OptionsPopupWindowTest {

    /**
     * Returns a mutable ArrayList, the type the picker's level lists are declared with, which
     * Arrays.asList alone does not give.
     */
    private static ArrayList<String> list(String... items) {
        return new ArrayList<>(Arrays.asList(items));
    }

    @Test
    public void pickingAnUpperLevelChangesTheLowerChoices() {
        ArrayList<String> l1 = list("东苑", "西苑");
        ArrayList<ArrayList<String>> l2 = new ArrayList<>();
        l2.add(list("1", "2"));
        l2.add(list("9"));
        ArrayList<ArrayList<ArrayList<String>>> l3 = new ArrayList<>();
        // l3 is indexed [苑][幢]. 东苑's 幢 1 has unit 1, and its 幢 2 has units 1 and 2. 西苑's only 幢
        // has unit 3.
        l3.add(new ArrayList<>(Arrays.asList(list("1"), list("1", "2"))));
        l3.add(new ArrayList<>(Arrays.asList(list("3"))));
        ArrayList<ArrayList<ArrayList<ArrayList<String>>>> l4 = new ArrayList<>();
        // l4 is indexed [苑][幢][单元], so east.get(1).get(1) holds 202 and 203, the two rooms checked
        // below.
        ArrayList<ArrayList<ArrayList<String>>> east = new ArrayList<>();
        east.add(new ArrayList<>(Arrays.asList(list("101", "102"))));
        east.add(new ArrayList<>(Arrays.asList(list("201"), list("202", "203"))));
        l4.add(east);
        ArrayList<ArrayList<ArrayList<String>>> west = new ArrayList<>();
        west.add(new ArrayList<>(Arrays.asList(list("901"))));
        l4.add(west);

        OptionsPopupWindow pw = new OptionsPopupWindow(RuntimeEnvironment.getApplication());
        // An array, so the anonymous listener can write back the four indexes it receives.
        final int[] picked = new int[4];
        pw.setOnoptionsSelectListener(new OptionsPopupWindow.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int o1, int o2, int o3, int o4) {
                picked[0] = o1;
                picked[1] = o2;
                picked[2] = o3;
                picked[3] = o4;
            }
        });
        pw.setPicker(l1, l2, l3, l4, true);
        View root = pw.getContentView();
        WheelView w1 = (WheelView) root.findViewById(R.id.options1);
        WheelView w2 = (WheelView) root.findViewById(R.id.options2);
        WheelView w3 = (WheelView) root.findViewById(R.id.options3);
        WheelView w4 = (WheelView) root.findViewById(R.id.options4);

        // 东苑 2幢 2单元 → 室号 202/203
        pw.setSelectOptions(0, 1, 1, 1);
        // Wheel 3 now holds the units of 东苑 幢 2, whose index 1 is 2. Wheel 4 holds that unit's two
        // rooms.
        assertEquals("2", w3.getAdapter().getItem(1));
        assertEquals(2, w4.getAdapter().getItemsCount());
        // Submit reports the wheels' current indexes in level order.
        root.findViewById(R.id.btnSubmit).performClick();
        assertArrayEquals(new int[]{0, 1, 1, 1}, picked);

        // 换成西苑：幢、单元、室都换成西苑的，并回到第一项
        w1.setCurrentItem(1);
        // 西苑 has a single 幢 9 with unit 3 and room 901, so each lower wheel has one entry.
        assertEquals(1, w2.getAdapter().getItemsCount());
        assertEquals("9", w2.getAdapter().getItem(0));
        assertEquals("3", w3.getAdapter().getItem(0));
        assertEquals("901", w4.getAdapter().getItem(0));
        root.findViewById(R.id.btnSubmit).performClick();
        // The result is 1,0,0,0 and not 1,1,1,1. The lower indexes are reset because the west
        // lists have no index 1.
        assertArrayEquals(new int[]{1, 0, 0, 0}, picked);
    }

    /** 上一次快速滑动还没停时手指又按住滚轮：松手前选中项不会自己跳走 */
    @Test
    public void aFingerOnTheWheelStopsTheFlingBeforeIt() {
        // A real activity window is needed so that the wheel is laid out and has a height.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        OptionsPopupWindow pw = new OptionsPopupWindow(activity);
        pw.setPicker(list("东苑", "西苑"));
        // Shown, then the looper is drained, so the wheel is measured before item is derived from
        // its height.
        pw.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        WheelView wheel = (WheelView) pw.getContentView().findViewById(R.id.options1);
        // Divides the height by 5 to get one row's height, which assumes five visible rows.
        int item = wheel.getHeight() / 5;

        // A quick 10 px upward move in 10 ms, then a release, starts a fling.
        touch(wheel, MotionEvent.ACTION_DOWN, 0, 200);
        touch(wheel, MotionEvent.ACTION_MOVE, 10, 190);
        touch(wheel, MotionEvent.ACTION_UP, 20, 190);
        // 快速滑动还在走，手指又按下并往上拖了大半行
        touch(wheel, MotionEvent.ACTION_DOWN, 30, 200);
        // item * 7 / 10 is 70% of a row, for example 28 px when item is 40, which is past the
        // half-row point. Even so, the wheel must still report item 0 while the finger is down.
        touch(wheel, MotionEvent.ACTION_MOVE, 40, 200 - item * 7 / 10);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, wheel.getCurrentItem());
    }

    private static void touch(View view, int action, long time, float y) {
        // Every event shares down time 0 and x 50. recycle returns the event to the pool once the
        // wheel has handled it.
        MotionEvent event = MotionEvent.obtain(0, time, action, 50, y, 0);
        view.onTouchEvent(event);
        event.recycle();
    }
}
