/*
 * Starts the live view without signing in. It checks that the title comes from the camera_name
 * extra, picks the smooth quality from its popup and enters full screen. The popup and the stream
 * type are private fields read by reflection, so renaming mChooseView or mStreamType breaks this
 * test.
 */
package com.norrotra.aijiatianluo.ui.video;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

/** 实时画面：标题是摄像头名，画质弹窗换标签，全屏横过来并藏起标题栏 */
public class MonitorVideoActivityTest extends AppTest {

    @Test
    public void choosesTheQualityAndGoesFullScreen() {
        MonitorVideoActivity a = start(MonitorVideoActivity.class,
                new Intent().putExtra("camera_sys_code", "cam-park").putExtra("camera_name", "地下车库"));
        assertEquals("地下车库", ((TextView) a.findViewById(R.id.header_title)).getText().toString());
        a.findViewById(R.id.tv_video_style).performClick();
        PopupWindow choose = ReflectionHelpers.getField(a, "mChooseView");
        choose.getContentView().findViewById(R.id.tv_video_smooth).performClick();
        assertEquals("流畅", ((TextView) a.findViewById(R.id.tv_video_style)).getText().toString());
        // Choosing the smooth option sets stream type 3 along with the 流畅 label.
        assertEquals(3, (int) ReflectionHelpers.getField(a, "mStreamType"));

        a.findViewById(R.id.iv_full_screen).performClick();
        // Full screen hides the header bar.
        assertEquals(View.GONE, a.findViewById(R.id.header).getVisibility());
    }
}
