package com.norrotra.aijiatianluo;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;

import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.canstant.HttpConstant;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.function.BooleanSupplier;

import butterknife.internal.DebouncingOnClickListener;
import start.AndroidUrls;
import stubs.backend.Backend;

/** What the job tests share: the backend stand-in that each test seeds, the signed-in sample resident, waiting for replies. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {

    protected Backend backend;

    @Before
    public void startBackend() throws Exception {
        // activities of earlier tests are never destroyed: a bus of their own keeps them from this test's events
        ReflectionHelpers.setStaticField(RxBus.class, "defaultInstance", null);
        AndroidUrls.install();
        openClicks();
        backend = new Backend(null).start(0, 0);
        HttpConstant.setHost("127.0.0.1", backend.httpPort(), backend.socketPort());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    @After
    public void stopBackend() throws Exception {
        backend.stop();
    }

    /**
     * ButterKnife lets one click a frame through and keeps that flag in a static: the re-enable that a click posts
     * dies with the test that made it, which would swallow the next test's first click on a bound view.
     */
    protected static void openClicks() {
        ReflectionHelpers.setStaticField(DebouncingOnClickListener.class, "enabled", true);
    }

    /** The sample resident 张三 (uid 1001) of 田螺苑 (zone 9, house 301), certified (status 2). */
    protected static void signIn() {
        AppConfig.getInstance().saveUserInfo(1001, "张三", 0, 1, "田螺苑2幢101", "13800000000", 301, 9, "田螺苑",
                2, 2, "张三", "业主", "tok1001", "杭州", "阿三");
    }

    /** Lets the main looper run and the app's requests arrive until the condition holds (at most 10 s). */
    protected static void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Waits until the stand-in has received a request to that path, and returns it (null: none came). */
    protected Backend.Request awaitRequest(String path) throws InterruptedException {
        await(() -> backend.find(path) != null);
        return backend.find(path);
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** The class name of the next activity the app started (null: none). */
    protected static String nextStarted() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        return next == null || next.getComponent() == null ? null : next.getComponent().getClassName();
    }

    protected static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
