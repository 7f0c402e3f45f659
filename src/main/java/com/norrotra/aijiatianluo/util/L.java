/*
 * Wraps android.util.Log so debug and error lines appear only when BuildConfig.DEBUG is true. The
 * tag is "aijiatianluo" unless one is given. String.valueOf turns a null message into "null"
 * before it reaches Log.
 */
package com.norrotra.aijiatianluo.util;

import android.util.Log;

import com.norrotra.aijiatianluo.BuildConfig;

/**
 * Log 工具类，只在 debug 包输出
 */
public class L {

    private static final String TAG = "aijiatianluo";

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        e(TAG, msg);
    }

    public static void e(String tag, String msg) {
        if (BuildConfig.DEBUG) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
