/*
 * Exercises the web screen's JS bridge in order. righthandletype sets the header's right button
 * and title, and righthandleparam opens the share board while the current page stays loaded. A tap
 * on the right button calls back into the page, OpenImg opens the image pager and fanhui closes
 * the screen. fromPage drains the main looper after each call, so every assertion sees the UI
 * changes the call posted.
 */
package com.norrotra.aijiatianluo.ui.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.ui.image.ImagePagerActivity;
import com.norrotra.aijiatianluo.widget.webview.JSWebView;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** 网页：JS 桥设置标题栏右键，分享当前页（分享面板，没有客户端），看大图，返回 */
public class MainWebViewActivityTest extends AppTest {

    /** The page calls the app, as the JS bridge does: on a thread of its own. */
    private static void fromPage(JSWebView page, String name, String arg) throws InterruptedException {
        // join waits for the bridge call to return, so everything it posts is queued before idle
        // runs it.
        Thread bridge = new Thread(() -> page.onCallBackNativeForH5(name, arg));
        bridge.start();
        bridge.join();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void theBridgeSetsTheHeaderButtonSharesTheShownPageAndOpensImages() throws Exception {
        signIn();
        MainWebViewActivity web = start(MainWebViewActivity.class, new Intent().putExtra("url", "http://h5.example/a").putExtra("title", "活动"));
        JSWebView page = web.findViewById(R.id.tianluo_webview);
        // The url extra is loaded on start and the title extra fills the header.
        assertEquals("http://h5.example/a", shadowOf((WebView) page).getLastLoadedUrl());
        TextView title = web.findViewById(R.id.header_title);
        assertEquals("活动", title.getText().toString());

        fromPage(page, "righthandletype", "{\"type\":\"分享\",\"title\":\"邻里节\",\"shutdown\":\"没有\"}");
        TextView right = web.findViewById(R.id.header_right);
        assertEquals("分享", right.getText().toString());
        assertEquals("邻里节", title.getText().toString());
        // A shutdown value of 没有 hides the close button.
        assertEquals(View.GONE, web.findViewById(R.id.header_close).getVisibility());

        page.loadUrl("http://h5.example/b");
        fromPage(page, "righthandleparam", "{\"url\":\"http://h5.example/s\",\"title\":\"邻里节\",\"content\":\"快来\",\"iconUrl\":\"\"}");
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(board.isShowing());
        // The board lists share targets. Clicking the first one with no client installed ends in a
        // toast starting with 分享失败.
        assertEquals("微信", shadowOf(board).getItems()[0].toString());
        // the page shown is the one reloaded
        assertEquals("http://h5.example/b", shadowOf((WebView) page).getLastLoadedUrl());
        shadowOf(board).clickOnItem(0);
        assertTrue(toast().startsWith("分享失败"));

        right.performClick();
        // The right button runs the page's righthandleparam function through a javascript: url
        // with the argument android.
        assertEquals("javascript:righthandleparam('android')", shadowOf((WebView) page).getLastLoadedUrl());
        fromPage(page, "OpenImg", "http://h5.example/p.png");
        Intent image = shadowOf(web).getNextStartedActivity();
        assertEquals(ImagePagerActivity.class.getName(), image.getComponent().getClassName());
        // The single image url is passed as the image-urls extra.
        assertEquals("http://h5.example/p.png", image.getStringExtra(ImagePagerActivity.EXTRA_IMAGE_URLS));
        fromPage(page, "fanhui", "");
        // fanhui finishes the activity.
        assertTrue(web.isFinishing());
    }
}
