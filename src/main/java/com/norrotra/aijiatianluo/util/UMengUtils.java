/*
 * Pairs Umeng page tracking with activity session tracking, so a screen calls the resume method in
 * onResume and the pause method in onPause with the same page name.
 */
package com.norrotra.aijiatianluo.util;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * 友盟页面统计
 */
public class UMengUtils {

    public static void setUMengActNameResume(String pageName, Activity activity) {
        MobclickAgent.onPageStart(pageName);
        MobclickAgent.onResume(activity);
    }

    public static void setUMengActNamePause(String pageName, Activity activity) {
        MobclickAgent.onPageEnd(pageName);
        MobclickAgent.onPause(activity);
    }
}
