/*
 * Shows short toasts with the AppController instance as context, posting to a main-thread Handler
 * when called from another thread.
 */
package com.norrotra.aijiatianluo.util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.norrotra.aijiatianluo.common.AppController;

/**
 * Toast 工具类，可在任意线程调用
 */
public class T {

    private static final Handler handler = new Handler(Looper.getMainLooper());

    public static void showShort(final String message) {
        // A toast needs a looper thread, so the main thread shows it at once and other threads
        // queue it on the main looper.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
        } else {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(AppController.getInstance(), message, Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
