/*
 * Robolectric tests for the splash screen, each driving WelActivity against a local stub backend
 * that setUp starts on free ports and points HttpConstant at. A temporary folder holds the image
 * files the backend serves. The first test checks the timed hand-off to the home screen and the
 * two link routes. The second checks which account call a launch makes for a guest and for a
 * signed-in user. The third follows a welcome banner from the index_flash reply through
 * DownloadFileService to its display on the following launch, with await letting background
 * requests land before each check.
 */
package com.norrotra.aijiatianluo.ui.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.widget.ImageView;

import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.service.DownloadFileService;
import com.norrotra.aijiatianluo.ui.web.MainWebViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.function.BooleanSupplier;

import stubs.backend.Backend;

/** 欢迎页：1.5秒后进首页（应用宝唤醒失败）；带链接时走魔窗 mLink 路由；欢迎广告下载后下次启动在有效期内显示 */
@RunWith(RobolectricTestRunner.class)
public class WelActivityTest {

    /**
     * JUnit creates a fresh folder before each test and deletes it afterwards, so every test
     * starts with its own backend root.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // The backend is rooted at this folder, so img/wel.png here is the file the banner test
        // downloads from /img/wel.png.
        File img = folder.newFolder("img");
        try (FileOutputStream out = new FileOutputStream(new File(img, "wel.png"))) {
            // An 8 by 8 PNG is enough for the banner ImageView to end up with a drawable.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Ports 0 and 0 let the system pick free ports, which is why the real ones are read back
        // from the backend on the next line.
        backend = new Backend(folder.getRoot()).start(0, 0);
        HttpConstant.setHost("127.0.0.1", backend.httpPort(), backend.socketPort());
        // External storage is reported as mounted in every test, before any activity is built.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend after each test frees its ports before the next setUp starts a new
        // one.
        backend.stop();
    }

    /**
     * Reads and removes the next activity start recorded on the application, so each call moves
     * past the one before; it returns null when none is queued.
     */
    private static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Lets the app's requests arrive until the condition holds. */
    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 250 rounds of 20 ms, about 5 s; the loop ends quietly when time runs out, so
        // callers assert the condition again afterwards. Each round idles the main looper so
        // callbacks posted from network threads run.
        for (int i = 0; i < 250 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    @Test
    public void splashOpensHomeAndLinksRouteThroughMLink() throws Exception {
        // An empty flash list means no banner, so only the plain timer decides when the home
        // screen opens.
        backend.put("GET /api/index_flash", "[]");
        long start = SystemClock.uptimeMillis();
        ActivityController<WelActivity> splash = Robolectric.buildActivity(WelActivity.class).create().start().resume();
        // Nothing has started yet because the timer only runs once the window is visible.
        assertNull(nextStarted());
        // Robolectric runs the 1.5 s timer (a view animation) through, frame by frame, once the window shows
        splash.visible();
        assertEquals(MainActivityNew2.class.getName(), nextStarted().getComponent().getClassName());
        long shown = SystemClock.uptimeMillis() - start;
        // The clock has moved at least the 1.5 s of the timer but less than 3 s, which rules out
        // the extra 3 s a banner adds.
        assertTrue(shown >= 1500 && shown < 3000);
        assertTrue(splash.get().isFinishing());

        // A link whose path holds the mLink key opens the web page, and its percent-encoded url
        // parameter arrives decoded, as checked below.
        Intent link = new Intent(RuntimeEnvironment.getApplication(), WelActivity.class)
                .setData(Uri.parse("https://a.mlinks.example/aijiatianluomLinkHello1234?url=http%3A%2F%2Fh5.example%2Fa&title=t"));
        Robolectric.buildActivity(WelActivity.class, link).setup();
        Intent web = nextStarted();
        assertEquals(MainWebViewActivity.class.getName(), web.getComponent().getClassName());
        assertEquals("http://h5.example/a", web.getStringExtra("url"));

        // The same intent with a different path does not take the mLink route, so the app falls
        // back to the home screen and passes the zone query value on as the string extra "9".
        Robolectric.buildActivity(WelActivity.class, link.setData(Uri.parse("https://a.mlinks.example/other?zone=9"))).setup();
        Intent home = nextStarted();
        assertEquals(MainActivityNew2.class.getName(), home.getComponent().getClassName());
        assertEquals("9", home.getStringExtra("zone"));
    }

    @Test
    public void launchGetsAGuestTokenAndCountsASignedInUserAsLive() throws Exception {
        // user_get_info answers with the token "guest", the value the launch is expected to store.
        backend.put("GET /api/index_flash", "[]");
        backend.put("GET /api/user_get_info", "{\"house_id\":0,\"token\":\"guest\",\"house_info\":{\"house_num\":0}}");
        // Uid 0 with no token is the guest state that makes the launch fetch a token.
        AppConfig.getInstance().setUid(0);
        AppConfig.getInstance().removeToken();
        Robolectric.buildActivity(WelActivity.class).setup();
        await(() -> "guest".equals(AppConfig.getInstance().getToken()));
        assertEquals("guest", AppConfig.getInstance().getToken());
        // The guest launch asked with uid 0 and never reported a live user.
        assertEquals("0", backend.find("/api/user_get_info").param("uid"));
        assertNull(backend.find("/migrate/consumerHome/ajLive.do"));
        // The launch also records its launch time and the screen width, both positive after any
        // launch.
        assertTrue(AppConfig.getInstance().getLaunchTime() > 0 && AppConfig.getInstance().getAndroid_Width() > 0);

        // Saving a full profile with uid 1001 signs the user in for the second launch.
        AppConfig.getInstance().saveUserInfo(1001, "张三", 0, 1, "田螺苑2幢101", "13800000000", 301, 9, "田螺苑",
                2, 2, "张三", "业主", "tok1001", "杭州", "阿三");
        // Clearing what was recorded makes the finds below see only what the second launch sends.
        backend.clear();
        Robolectric.buildActivity(WelActivity.class).setup();
        // A signed-in launch reports the user to ajLive.do with userId 1001 and skips the guest
        // token fetch.
        await(() -> backend.find("/migrate/consumerHome/ajLive.do") != null);
        assertEquals("1001", backend.find("/migrate/consumerHome/ajLive.do").param("userId"));
        assertNull(backend.find("/api/user_get_info"));
    }

    @Test
    public void welcomeBannerIsStoredDownloadedAndShownOnTheNextLaunch() throws Exception {
        // Seconds, not milliseconds, to match start_time and endtime; the banner runs from a
        // minute ago to an hour ahead, so it is valid now and on the next launch.
        long now = System.currentTimeMillis() / 1000;
        backend.put("GET /api/index_flash", "[{\"banner\":\"/wel.png\",\"start_time\":" + (now - 60) + ",\"endtime\":" + (now + 3600) + ",\"url\":\"\"}]");
        Robolectric.buildActivity(WelActivity.class).setup();
        Intent download = null;
        // A hand-written loop instead of await, because each round must also take the next started
        // service, and reading it consumes it.
        for (int i = 0; i < 250 && download == null; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
            download = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        // The banner's file name is kept in AppConfig as soon as the flash list is read.
        assertEquals("wel.png", AppConfig.getInstance().getWelcomeName());
        assertEquals("http://127.0.0.1:" + backend.httpPort() + "/img/wel.png", download.getStringExtra("file_url"));
        // Robolectric only records started services, so the service is built and given the intent
        // here to actually download.
        Robolectric.buildService(DownloadFileService.class, download).create().startCommand(0, 1);
        // The service writes the banner under the app root's welcome folder.
        File file = new File(AppConfig.norrotra_root + "welcome/wel.png");
        await(file::exists);
        assertTrue(file.exists());
        // Drops the home-screen start left by the first launch, so the check at the end sees the
        // third launch's.
        nextStarted();

        long start = SystemClock.uptimeMillis();
        WelActivity wel = Robolectric.buildActivity(WelActivity.class).setup().get();
        // The skip button and the banner image both show because a downloaded banner inside its
        // time window exists.
        assertEquals(View.VISIBLE, wel.findViewById(R.id.btn_skip).getVisibility());
        assertNotNull(((ImageView) wel.findViewById(R.id.spbanner)).getDrawable());
        // shown for 3 s after the 1.5 s timer, then on to the home screen
        assertTrue(SystemClock.uptimeMillis() - start >= 4500);
        assertEquals(MainActivityNew2.class.getName(), nextStarted().getComponent().getClassName());
    }
}
