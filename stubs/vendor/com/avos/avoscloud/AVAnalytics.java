package com.avos.avoscloud;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

/**
 * Stand-in for LeanCloud's AVAnalytics (com.avos.avoscloud, an online service that can't be had
 * here): writes each page, fragment and event to the log.
 */
public class AVAnalytics {

    private static final String TAG = "AVAnalytics";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }

    public static void onEvent(Context context, String event, int count) {
        Log.d(TAG, "event " + event + " x" + count);
    }

    public static void onFragmentStart(String name) {
        Log.d(TAG, "fragment start " + name);
    }

    public static void onFragmentEnd(String name) {
        Log.d(TAG, "fragment end " + name);
    }

    public static void trackAppOpened(Intent intent) {
        Log.d(TAG, "app opened " + intent);
    }
}
