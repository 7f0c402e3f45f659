/*
 * Keeps one id per install, read from or first written to the avoscloud_push preferences. Without
 * AVOSCloud.initialize, the id is random and is not stored.
 */
package com.avos.avoscloud;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.UUID;

/**
 * Stand-in for LeanCloud's AVInstallation (com.avos.avoscloud; the push service can't be had
 * here): this install's id, made once and kept in the preferences of AVOSCloud.applicationContext.
 * Saving only logs the id and the channels PushService keeps.
 */
public class AVInstallation {

    private static AVInstallation current;

    private final String installationId;

    private AVInstallation(String installationId) {
        this.installationId = installationId;
    }

    public static synchronized AVInstallation getCurrentInstallation() {
        if (current == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            Context context = AVOSCloud.applicationContext;
            if (context != null) {
                SharedPreferences prefs = prefs(context);
                id = prefs.getString("installationId", id);
                prefs.edit().putString("installationId", id).apply();
            }
            current = new AVInstallation(id);
        }
        return current;
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences("avoscloud_push", Context.MODE_PRIVATE);
    }

    public String getInstallationId() {
        return installationId;
    }

    /**
     * Nothing is sent to LeanCloud, and the callback always gets null, as a success, on the main
     * thread.
     */
    public void saveInBackground() {
        saveInBackground(null);
    }

    public void saveInBackground(final SaveCallback callback) {
        Log.d("AVInstallation", "save " + installationId + " channels " + PushService.channels());
        if (callback != null) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    callback.done(null);
                }
            });
        }
    }
}
