package cn.magicwindow.mlink;

import android.content.Context;

/**
 * Stand-in for MagicWindow's YYBCallback (cn.magicwindow.mlink): the answer of the app-store
 * check.
 */
public interface YYBCallback {

    void onFailed(Context context);

    void onSuccess();
}
