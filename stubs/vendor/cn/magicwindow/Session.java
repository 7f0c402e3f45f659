package cn.magicwindow;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for MagicWindow's Session (cn.magicwindow, an online link service that can't be had
 * here): notes the pages shown in the log.
 */
public class Session {

    private static final String TAG = "MagicWindow";

    public static void onResume(Context context) {
        Log.d(TAG, "resume " + context.getClass().getSimpleName());
    }

    public static void onPause(Context context) {
        Log.d(TAG, "pause " + context.getClass().getSimpleName());
    }
}
