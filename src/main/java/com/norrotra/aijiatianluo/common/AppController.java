/*
 * Application subclass that, on startup, publishes itself as a static instance, creates the app's
 * storage folders, and loads version and saved-user values into public static fields. It then
 * starts a shared Volley request queue and initializes the AVOSCloud SDK. Other classes read those
 * static fields directly and send requests through getRequestQueue, so they rely on onCreate
 * having finished first.
 */
package com.norrotra.aijiatianluo.common;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.avos.avoscloud.AVOSCloud;
import com.norrotra.aijiatianluo.BuildConfig;

import java.io.File;

/**
 * 应用入口：保存当前用户信息，初始化目录、网络队列和推送
 */
public class AppController extends Application {

    // LeanCloud 应用信息
    private static final String AVOS_APP_ID = "YOUR_AVOS_APP_ID";
    private static final String AVOS_APP_KEY = "YOUR_AVOS_APP_KEY";

    /**
     * Set in onCreate; getInstance returns null before that.
     */
    private static AppController instance;

    // 当前用户
    public static int uid;
    // 当前小区
    public static int zid;
    public static String nick;
    // 当前房屋
    public static int houseId;
    // 应用版本名、版本号、平台
    public static String p_version = BuildConfig.VERSION_NAME;
    public static int p_code = BuildConfig.VERSION_CODE;
    public static String p_type = "android";
    // 是否已订阅小区推送
    public static boolean setSubscribe = false;

    private RequestQueue mRequestQueue;

    public static AppController getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Assigned before the init steps so anything they reach through getInstance already sees
        // this object.
        instance = this;
        initPath();
        initVersion();
        initUser();
        // The disk cache lives in a volley folder under the app cache dir; start launches the
        // dispatcher threads, without which queued requests would never run.
        mRequestQueue = new RequestQueue(new DiskBasedCache(new File(getCacheDir(), "volley")),
                new BasicNetwork(new HurlStack()));
        mRequestQueue.start();
        AVOSCloud.initialize(this, AVOS_APP_ID, AVOS_APP_KEY);
    }

    /**
     * 文件目录
     */
    private void initPath() {
        File dir = getExternalFilesDir(null);
        // External storage may be unavailable, so the internal files dir is used instead; each
        // path ends with a slash so the next segment appends cleanly, e.g. root /x/files/ gives
        // pic /x/files/norrotra/pic/.
        if (dir == null) {
            dir = getFilesDir();
        }
        AppConfig.root = dir.getAbsolutePath() + "/";
        AppConfig.norrotra_root = AppConfig.root + "norrotra/";
        AppConfig.pic = AppConfig.norrotra_root + "pic/";
        AppConfig.camera = AppConfig.norrotra_root + "camera/";
        new File(AppConfig.pic).mkdirs();
        new File(AppConfig.camera).mkdirs();
    }

    private void initVersion() {
        try {
            PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            if (info.versionName != null) {
                p_version = info.versionName;
            }
            p_code = info.versionCode;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 读取已保存的用户信息
     */
    private void initUser() {
        AppConfig config = AppConfig.getInstance();
        uid = config.getUidShared();
        zid = config.getKeyInt("zone_id");
        nick = config.getKeyValue("nick");
        houseId = config.getHouseId();
    }

    public RequestQueue getRequestQueue() {
        return mRequestQueue;
    }

    /**
     * 网络是否可用
     */
    public boolean isNetworkConnected() {
        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // Returns false when the service is missing or no network is active.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * 清除热修复补丁
     */
    public static void removeAllPathc() {
        TianluoAndFix.removeAllPatch();
    }
}
