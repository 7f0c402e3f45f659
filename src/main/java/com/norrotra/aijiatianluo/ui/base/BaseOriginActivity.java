/*
 * Root activity built on SwipeBackActivity. It debounces touch-downs, resizes the window for the
 * soft keyboard, and offers status-bar tinting. In release builds it pings "app_show_hide" with an
 * alternating handshake. onStop sends type=2 once the app leaves the foreground, and success
 * stores "report"=1. The next onResume sees that flag, sends type=1, and success resets it to 0.
 */
package com.norrotra.aijiatianluo.ui.base;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import cn.magicwindow.Session;

import com.android.volley.VolleyError;
import com.norrotra.aijiatianluo.BuildConfig;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.Utils;

import java.lang.reflect.Field;
import java.util.List;

import me.imid.swipebacklayout.lib.app.SwipeBackActivity;

public class BaseOriginActivity extends SwipeBackActivity {

    /**
     * Timestamp of the last accepted ACTION_DOWN for this class's own debounce.
     */
    private long lastClickTime = 0;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (isFastDoubleClick()) {
                return true;
            }
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long truetimeD = time - lastClickTime;
        if (truetimeD <= 300) {
            return true;
        }
        lastClickTime = time;
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so the window resizes for the keyboard from the start.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        super.onCreate(savedInstanceState);

    }

    @Override
    protected void onPause() {
        Session.onPause(this);
        super.onPause();

    }

    @Override
    protected void onResume() {
        // Reports only in release builds, and only while a successful stop report has left
        // "report" at 1.
        if (!BuildConfig.DEBUG && AppConfig.getInstance().getKeyInt("report") == 1) {
            StringBuilder sb = new StringBuilder();
            sb.append("app_show_hide?");
            sb.append("uid=").append(AppController.uid).append("&");
            sb.append("zone_id=").append(AppController.zid).append("&");
            // type=1 marks the resume report; onStop sends type=2 with otherwise the same query
            // fields.
            sb.append("type=1&");
            sb.append("device=android&");
            sb.append("device_id=").append(Utils.getDeviceId(this)).append("&");
            sb.append("v=").append(AppController.p_version);
            VolleyManager.RequestGet(StringUtils.url(sb.toString()), "app_hide", new VolleyInterface(this, true) {
                @Override
                public void onMySuccess(String result) {

                    AppConfig.getInstance().setKeyValue("report", 0);
                }

                // Errors are ignored, so "report" stays 1 and the next resume tries again.
                @Override
                public void onMyError(VolleyError error) {
                }
            });
        }
        Session.onResume(this);
        super.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // super.onStop runs first; debug builds send nothing.
        if (!BuildConfig.DEBUG) {
            // Switching between this app's own activities keeps its process in the foreground, so
            // only leaving the app sends the report.
            if (!isAppOnForeground()) {
                StringBuilder sb = new StringBuilder();
                sb.append("app_show_hide?");
                sb.append("uid=").append(AppController.uid).append("&");
                sb.append("zone_id=").append(AppController.zid).append("&");
                sb.append("type=2&");
                sb.append("device=android&");
                sb.append("device_id=").append(Utils.getDeviceId(this)).append("&");
                sb.append("v=").append(AppController.p_version);
                VolleyManager.RequestGet(StringUtils.url(sb.toString()), "app_hide", new VolleyInterface(this, true) {
                    @Override
                    public void onMySuccess(String result) {

                        // Arms the next onResume. If this request fails the flag is not set, and
                        // that resume sends nothing.
                        AppConfig.getInstance().setKeyValue("report", 1);
                    }

                    @Override
                    public void onMyError(VolleyError error) {
                    }
                });
            }
        }
    }

    /**
     * Returns true if any process named after this package has foreground importance. A null
     * process list counts as not in the foreground.
     */
    private boolean isAppOnForeground() {
        boolean isOnForeGround = false;
        ActivityManager activityManager = (ActivityManager) getApplicationContext().getSystemService(
                Context.ACTIVITY_SERVICE);
        String packageName = getApplicationContext().getPackageName();
        List<ActivityManager.RunningAppProcessInfo> appProcesses = activityManager.getRunningAppProcesses();
        if (appProcesses == null) {
            return isOnForeGround;
        }
        for (ActivityManager.RunningAppProcessInfo appProcess : appProcesses) {
            if (appProcess.processName.equals(packageName) && appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                isOnForeGround = true;
            }
        }
        return isOnForeGround;
    }

    /**
     * Reads the internal status_bar_height resource id by reflection and turns it into pixels. Any
     * failure falls back to 38 pixels.
     */
    protected int getStatusBarHeight() {
        int statusBarHeight = 0;
        try {
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int x = Integer.parseInt(field.get(obj).toString());
            statusBarHeight = getResources().getDimensionPixelSize(x);
        } catch (Exception e) {
            L.e("error", e.toString());
            statusBarHeight = 38;
        }
        return statusBarHeight;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    protected void setStatusBar() {

        Window window = getWindow();
        int height = getStatusBarHeight();
        ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(getResources().getColor(R.color.blue_bd));
            int version = Build.VERSION.SDK_INT;
            if (version >= 21) {
                View mChildView = mContentView.getChildAt(0);
                if (mChildView != null) {
                    ViewCompat.setFitsSystemWindows(mChildView, true);
                }
            }
            return;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            window
                    .addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        int version = Build.VERSION.SDK_INT;
        if (version >= 19) {
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                // 注意不是设置 ContentView 的 FitsSystemWindows, 而是设置 ContentView 的第一个子
                // View . 预留出系统 View 的空间.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) mChildView
                        .getLayoutParams();
                // The margin grows only while it is under the bar height. Example: with height 50
                // and margin 0 it becomes 50; a repeat call sees 50 < 50 as false and leaves it.
                if (lp != null && lp.topMargin < height
                        && lp.height != height) {
                    ViewCompat.setFitsSystemWindows(mChildView, false);
                    lp.topMargin += height;
                    mChildView.setLayoutParams(lp);
                }
            }
            // A placeholder added by an earlier call sits at index 0 with exactly the bar height,
            // so it is only recolored.
            View statusBarView = mContentView.getChildAt(0);

            if (statusBarView != null
                    && statusBarView.getLayoutParams() != null
                    && statusBarView.getLayoutParams().height == height) {
                // 避免重复调用时多次添加 View
                statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
                return;
            }

            // Inserted at index 0 so it sits above the shifted content in the content frame.
            statusBarView = new View(this);
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            statusBarView.setBackgroundColor(getResources().getColor(R.color.blue_bd));
            // 向 ContentView 中添加 "状态栏"
            // 使下方内容不占状态栏
            mContentView.addView(statusBarView, 0, lp);
        }

    }

}
