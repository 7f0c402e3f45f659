/*
 * Tracks open activities in one static stack reached through a lazily created singleton; the top
 * of the stack is treated as the current screen, and callers add and remove entries themselves.
 */
package com.norrotra.aijiatianluo.common;

import android.app.Activity;

import java.util.Stack;

/**
 * 应用程序Activity管理类：用于Activity管理
 * The last added activity is the current one. Adding one that is already held moves it to the top.
 */
public class AppManager {

    private static final Stack<Activity> activityStack = new Stack<>();
    private static AppManager instance;

    private AppManager() {
    }

    /**
     * 单一实例
     */
    public static synchronized AppManager getAppManager() {
        if (instance == null) {
            instance = new AppManager();
        }
        return instance;
    }

    /**
     * 添加Activity到堆栈
     */
    public void addActivity(Activity activity) {
        if (activity == null) {
            return;
        }
        activityStack.remove(activity);
        activityStack.add(activity);
    }

    /**
     * 获取当前Activity（堆栈中最后一个压入的）
     */
    public Activity currentActivity() {
        // Returns null rather than throwing when nothing has been added.
        return activityStack.isEmpty() ? null : activityStack.lastElement();
    }

    /**
     * 结束当前Activity（堆栈中最后一个压入的）
     */
    public void finishActivity() {
        if (!activityStack.isEmpty()) {
            // Pops first, so the entry is dropped even if the activity is already finishing;
            // finish is only called when it is not.
            Activity activity = activityStack.pop();
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
    }

    /**
     * 移除Activity
     */
    public void removeActivity(Activity activity) {
        if (activity != null) {
            // Only drops the reference; the activity itself is not finished.
            activityStack.remove(activity);
        }
    }
}
