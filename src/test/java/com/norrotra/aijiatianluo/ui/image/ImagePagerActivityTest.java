/*
 * Calls BrowseUtil.imageBrower with three URLs and start index 1, then starts the
 * ImagePagerActivity intent that call recorded. It checks that the pager holds all three pages,
 * opens on the second, and shows a one-based "current/total" indicator that follows page changes.
 */
package com.norrotra.aijiatianluo.ui.image;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;

/** 看大图：多张图从所给的一张开始，翻页时显示页码 */
public class ImagePagerActivityTest extends AppTest {

    @Test
    public void pagesShowTheirNumber() throws Exception {
        // The image URLs point at the stub server's /img/ path, so no outside host is contacted.
        String img = "http://127.0.0.1:" + backend.httpPort() + "/img/";
        ArrayList<String> urls = new ArrayList<>(Arrays.asList(img + "a.png", img + "b.png", img + "c.png"));
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        BrowseUtil.imageBrower(caller, 1, ImagePagerActivity.TYPE_URLS, urls);
        Intent started = shadowOf(caller).getNextStartedActivity();
        ImagePagerActivity pager = start(ImagePagerActivity.class, started);
        ViewPager pages = pager.findViewById(R.id.pager);
        TextView indicator = pager.findViewById(R.id.indicator);
        assertEquals(3, pages.getAdapter().getCount());
        assertEquals(1, pages.getCurrentItem());
        // Zero-based index 1 is shown as "2/3", so the indicator adds one to the page index.
        assertEquals("2/3", indicator.getText().toString());
        // Moving to index 2 must immediately give "3/3", so the indicator updates when the page
        // changes.
        pages.setCurrentItem(2);
        assertEquals("3/3", indicator.getText().toString());
    }
}
