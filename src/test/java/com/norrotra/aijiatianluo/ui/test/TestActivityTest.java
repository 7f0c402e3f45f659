/*
 * Clicks each of the test screen's four buttons, found by their visible text, and checks which
 * activity each one starts. texts and screens are paired by index, so the two arrays must keep the
 * same length and order.
 */
package com.norrotra.aijiatianluo.ui.test;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.ui.appraisal.AppraisalCenterActivity;
import com.norrotra.aijiatianluo.ui.sunlight.UnifiedDetailActivity;
import com.norrotra.aijiatianluo.ui.main.ZoneAnnouncementActivity;
import com.norrotra.aijiatianluo.ui.main.ZoneTopicsActivity;

import org.junit.Test;

import java.util.ArrayList;

/** 测试页：四个按钮各打开一页，评价中心是报事/报修 */
public class TestActivityTest extends AppTest {

    @Test
    public void eachButtonOpensItsScreen() {
        signIn();
        TestActivity a = start(TestActivity.class, new Intent());
        String[] texts = {"公告", "话题", "详情", "评价中心"};
        Class<?>[] screens = {ZoneAnnouncementActivity.class, ZoneTopicsActivity.class, UnifiedDetailActivity.class, AppraisalCenterActivity.class};
        Intent last = null;
        for (int i = 0; i < texts.length; i++) {
            ArrayList<View> found = new ArrayList<>();
            // findViewsWithText matches by text content. found.get(0) takes the first match and
            // throws if no view carries the text.
            a.getWindow().getDecorView().findViewsWithText(found, texts[i], View.FIND_VIEWS_WITH_TEXT);
            found.get(0).performClick();
            // getNextStartedActivity removes the intent it returns, so each pass of the loop sees
            // only the intent from its own click.
            last = shadowOf(a).getNextStartedActivity();
            assertEquals(screens[i].getName(), last.getComponent().getClassName());
        }
        // After the loop, last holds the evaluation-center intent, and only that one is checked
        // for type 2.
        assertEquals(2, last.getIntExtra("type", 0));
    }
}
