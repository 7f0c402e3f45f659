/*
 * Checks that VolleyManager requests against a local Backend carry the signed-in user's public
 * params: userId, zoneId, houseInfoId, token and version. GET requests carry them in the query and
 * POST requests in the form. Each No* variant leaves out what its name says. setUp stores the user
 * and house before any request, and each test sends a request, then waits with await, then
 * inspects what the backend received.
 */
package com.norrotra.aijiatianluo.data.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.util.StringUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

import stubs.backend.Backend;

/** 请求都带上公共参数（用户、小区、token、版本），各 No* 形式去掉名字里说的那项；回调在主线程 */
@RunWith(RobolectricTestRunner.class)
public class VolleyManagerTest {

    private Backend backend;
    /**
     * Set by the callback; null means the current request has not been answered yet.
     */
    private String reply;

    @Before
    public void setUp() throws Exception {
        backend = new Backend(null).start(0, 0);
        HttpConstant.setHost("127.0.0.1", backend.httpPort(), backend.socketPort());
        // uid 42, zone 9 and token "tok en" are the values the assertions expect; the space in the
        // token checks that it survives encoding.
        AppConfig.getInstance().saveUserInfo(42, "张三", 1, 1, "田螺苑3幢", "13800000000", 7, 9, "田螺苑",
                2, 2, "", "", "tok en", "杭州", "阿三");
        // This is where houseInfoId 7 comes from.
        AppConfig.getInstance().saveHouseId(7);
    }

    @After
    public void tearDown() throws Exception {
        backend.stop();
    }

    private VolleyInterface callback() {
        // Cleared for every new request, so await waits for this reply and not the previous one.
        reply = null;
        return new VolleyInterface(AppController.getInstance()) {
            @Override
            public void onMySuccess(String result) {
                assertTrue(Looper.myLooper() == Looper.getMainLooper());
                reply = result;
            }

            @Override
            public void onMyError(VolleyError error) {
                // Errors are stored as text so await stops and the next equality check shows the
                // error.
                reply = "error " + error;
            }
        };
    }

    private void await() throws InterruptedException {
        // Polls up to 250 × 20 ms = 5 s, idling the main looper each round so the reply posted
        // there is delivered.
        for (int i = 0; i < 250 && reply == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void getAndPostCarryThePublicParams() throws Exception {
        // Replies are keyed by method and path; the query string is not part of the key.
        backend.put("GET /migrate/v2/feeds/tabs.do", "{\"code\":\"111111\",\"data\":[]}");
        VolleyManager.RequestGet(StringUtils.urlMigrate("v2/feeds/tabs.do?"), "tabs", callback());
        await();
        assertEquals("{\"code\":\"111111\",\"data\":[]}", reply);
        Backend.Request get = backend.find("/migrate/v2/feeds/tabs.do");
        assertEquals("42", get.param("userId"));
        assertEquals("9", get.param("zoneId"));
        assertEquals("7", get.param("houseInfoId"));
        assertEquals("tok en", get.param("token"));
        assertEquals(AppController.p_version, get.param("version"));

        // The POST's public params are checked in the form body rather than in the query.
        backend.put("POST /api/feed_answer", "{\"errcode\":0}");
        Map<String, String> form = new HashMap<>();
        form.put("id", "5");
        VolleyManager.RequestPost(StringUtils.url("feed_answer"), "zan", form, callback());
        await();
        Backend.Request post = backend.find("/api/feed_answer");
        assertEquals("5", post.form.get("id"));
        assertEquals("42", post.form.get("userId"));
        assertEquals("tok en", post.form.get("token"));
    }

    @Test
    public void noFormsLeaveOutWhatTheyName() throws Exception {
        backend.put("GET /migrate/feeds/my", "[]");
        // The URL brings its own userId=3, so the backend must see 3 and not 42, while the token
        // is still added.
        VolleyManager.RequestGetNoUserId(StringUtils.urlMigrate("feeds/my?userId=3"), "feed", callback());
        await();
        assertEquals("3", backend.find("/migrate/feeds/my").param("userId"));
        assertEquals("tok en", backend.find("/migrate/feeds/my").param("token"));

        VolleyManager.RequestGetNoToken(StringUtils.urlMigrate("feeds/my"), "feed", callback());
        await();
        // The NoToken form drops the token but still adds userId 42.
        assertNull(backend.find("/migrate/feeds/my").param("token"));
        assertEquals("42", backend.find("/migrate/feeds/my").param("userId"));

        backend.put("POST /migrate/auth.do", "{}");
        Map<String, String> form = new HashMap<>();
        form.put("mobile", "13800000000");
        // Despite the leading slash, the request reaches /migrate/auth.do.
        VolleyManager.RequestPostNoPublic(StringUtils.urlMigrate("/auth.do"), "auth", form, callback());
        await();
        Backend.Request post = backend.find("/migrate/auth.do");
        // Only the caller's mobile field is sent; no public param is added to the form.
        assertEquals(1, post.form.size());
        assertNull(post.param("token"));
    }
}
