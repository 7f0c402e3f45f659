package com.umeng.socialize.utils;

/**
 * Stand-in for UMeng share's Log (com.umeng.socialize.utils): hands on to Android's log.
 */
public class Log {

    public static void e(String tag, String message) {
        android.util.Log.e(tag, message);
    }
}
