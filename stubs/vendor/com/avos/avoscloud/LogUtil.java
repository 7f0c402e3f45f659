package com.avos.avoscloud;

import android.util.Log;

/**
 * Stand-in for LeanCloud's LogUtil (com.avos.avoscloud): hands on to Android's log.
 */
public class LogUtil {

    public static class log {

        public static void d(String tag, String message) {
            Log.d(tag, message);
        }
    }
}
