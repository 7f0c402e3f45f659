/*
 * Stubs the version endpoint with two QR image URLs and waits until the screen has attached its
 * click handler. It then checks the version label, and that tapping the iOS code opens
 * ImagePagerActivity with that single URL as a string extra.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.image.ImagePagerActivity;

import org.junit.Test;

/** 关于我们：版本号，两张下载二维码（来自 version），点开大图 */
public class AboutActivityTest extends AppTest {

    @Test
    public void aboutShowsTheVersionAndTheQrCodesOpenLarge() throws Exception {
        String img = "http://127.0.0.1:" + backend.httpPort() + "/img/";
        backend.put("GET /api/version", "[{\"android_img\":\"" + img + "android.png\",\"ios_img\":\"" + img + "ios.png\"}]");
        AboutActivity about = start(AboutActivity.class, null);
        View android = about.findViewById(R.id.iv_two_code);
        // Waiting for the click listener, rather than sleeping, ties the taps to the point where
        // the version reply has been handled.
        await(android::hasOnClickListeners);
        assertEquals("爱家田螺v1.4.6", ((TextView) about.findViewById(R.id.tv_about)).getText().toString());
        about.findViewById(R.id.iv_two_code_ios).performClick();
        Intent large = shadowOf(about).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), large.getComponent().getClassName());
        // The extra is read as a plain string, so the about screen passes the one tapped URL
        // rather than a list.
        assertEquals(img + "ios.png", large.getStringExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
    }
}
