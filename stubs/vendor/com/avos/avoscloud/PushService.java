/*
 * Stores subscribed channels and callback activity names in the avoscloud_push preferences. Unlike
 * LeanCloud, it starts no push connection, so subscribing brings no pushes.
 */
package com.avos.avoscloud;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import java.util.Set;
import java.util.TreeSet;

/**
 * Stand-in for LeanCloud's PushService (com.avos.avoscloud; the push service can't be had here):
 * keeps the list of subscribed channels, and the default activity, in preferences. Pushes
 * reach the app as broadcasts carrying the extra "com.avos.avoscloud.Data".
 */
public class PushService {

    private static SharedPreferences prefs(Context context) {
        if (AVOSCloud.applicationContext == null) {
            AVOSCloud.applicationContext = context.getApplicationContext();
        }
        return AVInstallation.prefs(context);
    }

    public static void setDefaultPushCallback(Context context, Class<? extends Activity> cls) {
        prefs(context).edit().putString("defaultCallback", cls.getName()).apply();
    }

    public static synchronized void subscribe(Context context, String channel, Class<? extends Activity> cls) {
        SharedPreferences prefs = prefs(context);
        Set<String> channels = new TreeSet<>(prefs.getStringSet("channels", new TreeSet<String>()));
        channels.add(channel);
        prefs.edit().putStringSet("channels", channels).putString("callback_" + channel, cls.getName()).apply();
    }

    public static synchronized void unsubscribe(Context context, String channel) {
        SharedPreferences prefs = prefs(context);
        Set<String> channels = new TreeSet<>(prefs.getStringSet("channels", new TreeSet<String>()));
        channels.remove(channel);
        prefs.edit().putStringSet("channels", channels).remove("callback_" + channel).apply();
    }

    static synchronized Set<String> channels() {
        Context context = AVOSCloud.applicationContext;
        return context == null ? new TreeSet<String>()
                : new TreeSet<>(AVInstallation.prefs(context).getStringSet("channels", new TreeSet<String>()));
    }
}
