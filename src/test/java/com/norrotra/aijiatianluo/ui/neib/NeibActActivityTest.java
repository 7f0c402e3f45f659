/*
 * Tests the activity detail web page: the activity loads the given url in its WebView and
 * registers a JavaScript bridge named android. The js helper calls bridge methods from a separate
 * thread, as page scripts do, then runs the main looper so the UI work they post is done before
 * the checks. The tests cover the sign-up button, the sign-up list, a profile, the image script
 * injected after load, which links stay in the page, and a share request that shows a board and
 * ends in a toast.
 */
package com.norrotra.aijiatianluo.ui.neib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWebView;

import java.lang.reflect.Method;

/** 活动详情网页：JS 桥（报名按钮、报名名单、个人主页）、图片点击脚本、分享 */
public class NeibActActivityTest extends AppTest {

    private static final String URL = "http://h5.example/a?id=41&uid=1001&apptype=android";

    /** 如网页脚本那样在 JavaBridge 线程上调用桥的方法 */
    private static void js(Object bridge, String method, String... args) throws Exception {
        // One String parameter per argument, so the lookup finds the method taking exactly that
        // many Strings.
        Class<?>[] types = new Class<?>[args.length];
        java.util.Arrays.fill(types, String.class);
        Method m = bridge.getClass().getDeclaredMethod(method, types);
        m.setAccessible(true);
        Throwable[] failed = new Throwable[1];
        Thread t = new Thread(() -> {
            try {
                m.invoke(bridge, (Object[]) args);
            } catch (Exception e) {
                // Reflection wraps the bridge's own exception, so its cause is kept and rethrown
                // on the test thread after join.
                failed[0] = e.getCause();
            }
        });
        t.start();
        t.join();
        if (failed[0] != null) throw new AssertionError(failed[0]);
        // Bridge calls come off the main thread, so their view changes are posted and need the
        // looper run.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void pageBridgeOpensSignUpFollowersAndImages() throws Exception {
        signIn();
        NeibActActivity a = start(NeibActActivity.class, new Intent().putExtra("url", URL).putExtra("id", 41).putExtra("title", "冬至包饺子"));
        WebView web = a.findViewById(R.id.webview);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(URL, shadow.getLastLoadedUrl());
        Object bridge = shadow.getJavascriptInterface("android");
        assertNotNull(bridge);

        // 页面加载完注入的图片点击脚本调用的正是注册的桥
        shadow.getWebViewClient().onPageFinished(web, URL);
        // The script is passed to the WebView through loadUrl, so it shows as the last loaded url.
        assertTrue(shadow.getLastLoadedUrl().contains("window.android.openImage(this.src)"));

        assertEquals(View.GONE, a.findViewById(R.id.btn_reg).getVisibility());
        // goNum reveals the sign-up button that starts hidden.
        js(bridge, "goNum", "3");
        assertEquals(View.VISIBLE, a.findViewById(R.id.btn_reg).getVisibility());
        a.findViewById(R.id.btn_reg).performClick();
        Intent reg = shadowOf(a).getNextStartedActivity();
        assertEquals(NeibActRegActivity.class.getName(), reg.getComponent().getClassName());
        assertEquals(41, reg.getIntExtra("id", 0));

        js(bridge, "goFollowerList", "41");
        Intent see = shadowOf(a).getNextStartedActivity();
        assertEquals(NeibActSeeActivity.class.getName(), see.getComponent().getClassName());
        assertEquals(41, see.getIntExtra("aid", 0));
        js(bridge, "goProfile", "1003");
        assertEquals(1003, shadowOf(a).getNextStartedActivity().getIntExtra("uid", 0));

        // 本站的链接留在页面里；站外的链接交给浏览器，不带着桥打开
        assertFalse(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://h5.example/b"));
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://other.example/x"));
        Intent out = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, out.getAction());
        assertEquals("http://other.example/x", out.getDataString());
    }

    @Test
    public void shareOpensTheBoardOnTheUiThreadAndEndsAtNoClient() throws Exception {
        signIn();
        NeibActActivity a = start(NeibActActivity.class, new Intent().putExtra("url", URL).putExtra("id", 41).putExtra("title", "活动"));
        ((TextView) a.findViewById(R.id.header_right)).setText("分享");
        Object bridge = shadowOf((WebView) a.findViewById(R.id.webview)).getJavascriptInterface("android");
        js(bridge, "callBackNative", "righthandleparam", "{\"url\":\"http://h5.example/s\",\"title\":\"冬至\",\"content\":\"来吧\",\"iconUrl\":\"\"}");
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        // Sharing left the page as it was: nothing new was loaded into the WebView.
        assertEquals(URL, shadowOf((WebView) a.findViewById(R.id.webview)).getLastLoadedUrl());
        shadowOf(board).clickOnItem(0);
        // No messaging client is installed under Robolectric, so the first share choice fails with
        // this toast.
        assertEquals("分享失败：没有安装微信客户端", toast());
    }
}
