/*
 * Tests the update check and the download path end to end. version() registers the version reply,
 * and asked() runs a check and returns the dialog it shows. The first test compares version codes
 * and the enforce flag. The second serves a real APK over a local HTTP server, binds a
 * DownloadService built here and follows the download to the installer intent. It then repeats the
 * download with install permission denied and checks that the file is removed. The second test
 * sets the static AppConfig.apkDownloadUrl before the service exists and stops the server in
 * finally whatever the outcome.
 */
package com.norrotra.aijiatianluo.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.view.View;

import com.mylhyl.acp.AcpActivity;
import com.norrotra.aijiatianluo.AppTest;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.receiver.BroadReceiver;
import com.norrotra.aijiatianluo.service.DownloadService;
import com.norrotra.aijiatianluo.ui.main.MainActivityNew2;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Properties;

import stubs.backend.Backend;

/** 版本更新：服务器版本号大于本机才提示，强制更新没有“以后再说”；下载时通知显示进度，下完交给安装程序 */
public class UpgradeManagerTest extends AppTest {

    /**
     * A fresh folder for each test. The second test serves files from its root, so the url path
     * /files/update.apk maps to files/update.apk inside it.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * A one-element array reply. code is the server versionCode, enforce 1 marks a forced update
     * and url is where the APK is fetched from.
     */
    private void version(int code, int enforce, String url) {
        backend.put("GET /api/version", "[{\"aversion\":\"1.5.0\",\"versionCode\":" + code + ",\"android_url\":\"" + url
                + "\",\"android_desc\":\"修复若干问题\",\"enforce\":" + enforce + "}]");
    }

    /**
     * The dialog record is reset first, so the wait below cannot be satisfied by a dialog left
     * over from an earlier check.
     */
    private AlertDialog asked(Activity activity) throws InterruptedException {
        ShadowAlertDialog.reset();
        UpgradeManager.getInstance(activity).checkUpdate(false);
        await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    @Test
    public void onlyANewerVersionAsksAndAForcedOneCannotBePutOff() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        version(134, 0, "");
        // 134 is not newer but 135 below is, so the installed version code must be 134. An equal
        // code only toasts soft_update_no and shows no dialog.
        UpgradeManager.getInstance(activity).checkUpdate(true);
        await(() -> ShadowToast.showedToast(activity.getString(R.string.soft_update_no)));
        assertTrue(ShadowToast.showedToast(activity.getString(R.string.soft_update_no)));
        assertNull(ShadowAlertDialog.getLatestAlertDialog());

        version(135, 0, "");
        AlertDialog later = asked(activity);
        assertEquals("修复若干问题", shadowOf(later).getMessage().toString());
        // A non-forced update leaves the negative button visible, so the user can put it off.
        assertEquals(View.VISIBLE, later.getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
        later.dismiss();
        version(135, 1, "");
        // enforce 1 hides the negative button, so the update cannot be put off.
        assertEquals(View.GONE, asked(activity).getButton(DialogInterface.BUTTON_NEGATIVE).getVisibility());
    }

    @Test
    public void theUpdateDownloadsWithItsNotificationAndGoesToTheInstaller() throws Exception {
        // the downloaded update: an APK of this package (the build's resource APK is one)
        Properties config = new Properties();
        // Robolectric's test_config.properties gives the path of the build's resource APK under
        // android_resource_apk.
        try (InputStream in = getClass().getClassLoader().getResourceAsStream("com/android/tools/test_config.properties")) {
            config.load(in);
        }
        File files = folder.newFolder("files");
        Files.copy(Paths.get(config.getProperty("android_resource_apk")), new File(files, "update.apk").toPath());
        // The download url is built from httpPort(), the port this server actually listens on.
        Backend server = new Backend(folder.getRoot()).start(0, 0);
        Application app = RuntimeEnvironment.getApplication();
        String url = "http://127.0.0.1:" + server.httpPort() + "/files/update.apk";
        // the service, made here so that the test can bind to it, reads the url the manager hands it
        AppConfig.apkDownloadUrl = url;
        DownloadService service = Robolectric.buildService(DownloadService.class).create().get();
        // Any bind to DownloadService receives this instance's binder, so the manager talks to the
        // service built above.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, DownloadService.class), service.onBind(null));
        // Granted so that the first download reaches the installer. It is denied later for the
        // refusal case.
        shadowOf(app).grantPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
        try {
            Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
            version(135, 0, url);
            // The positive button starts the update.
            asked(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            shadowOf(android.os.Looper.getMainLooper()).idle();
            assertEquals(DownloadService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

            Intent install = null;
            // Polls up to 500 times at 20 ms, about 10 seconds, draining the main looper each
            // time. Started activities other than a VIEW intent are skipped.
            for (int i = 0; i < 500 && install == null; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                install = next != null && Intent.ACTION_VIEW.equals(next.getAction()) ? next : null;
            }
            assertNotNull(install);
            // Notification id 1 must end with the 下载完成 title once the download completes.
            Notification done = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
            assertEquals("下载完成", done.extras.getCharSequence(Notification.EXTRA_TITLE).toString());
            assertEquals("application/vnd.android.package-archive", install.getType());
            // The saved file name comes from the server's aversion 1.5.0 and is placed under
            // updateApk.
            assertTrue(install.getData().getPath().endsWith("updateApk/guanjiatianluo_v1.5.0.apk"));
            // the installer is handed a content uri that it may read, as Android 7 and later require
            assertEquals("content", install.getData().getScheme());
            assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

            // refused: the file goes and the progress dialog closes
            shadowOf(app).denyPermissions(Manifest.permission.REQUEST_INSTALL_PACKAGES);
            // A second update runs with the permission now denied.
            asked(activity).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            // a tap on the "downloading" notification (its broadcast) reopens the home screen with the progress dialog
            new BroadReceiver().onReceive(app, new Intent(app, BroadReceiver.class).setAction("update"));
            assertEquals(MainActivityNew2.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
            assertEquals(activity.getString(R.string.soft_updating), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
            Intent ask = null;
            // Polls up to 250 times at 20 ms, about 5 seconds, for the AcpActivity the manager
            // starts to request the install permission.
            for (int i = 0; i < 250 && ask == null; i++) {
                Thread.sleep(20);
                shadowOf(android.os.Looper.getMainLooper()).idle();
                Intent next = shadowOf(app).getNextStartedActivity();
                ask = next != null && next.getComponent() != null && next.getComponent().getClassName().equals(AcpActivity.class.getName()) ? next : null;
            }
            // Builds AcpActivity from the captured intent and answers it with a denial. The
            // acp_request extra gives the request code passed back.
            AcpActivity acp = Robolectric.buildActivity(AcpActivity.class, ask).setup().get();
            acp.onRequestPermissionsResult(ask.getIntExtra("acp_request", 0), new String[]{Manifest.permission.REQUEST_INSTALL_PACKAGES}, new int[]{PackageManager.PERMISSION_DENIED});
            assertTrue(ShadowToast.showedToast("没有安装权限!"));
            assertTrue(!new File(AppConfig.norrotra_root + "updateApk/guanjiatianluo_v1.5.0.apk").exists());
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running into
            // later tests.
            server.stop();
        }
    }
}
