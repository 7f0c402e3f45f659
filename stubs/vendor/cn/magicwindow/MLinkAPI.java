package cn.magicwindow;

import android.content.Context;
import android.net.Uri;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import cn.magicwindow.mlink.MLinkCallback;
import cn.magicwindow.mlink.YYBCallback;

/**
 * Stand-in for MagicWindow's mLink API (cn.magicwindow): routes a link to the callback registered
 * for its key (the link's last path segment, else its host), else to the default callback, with
 * the link's query as the map. There is no app store here, so checkYYB reports failure.
 */
public class MLinkAPI {

    private final Map<String, MLinkCallback> callbacks = new HashMap<>();
    private MLinkCallback defaultCallback;

    MLinkAPI() {
    }

    public synchronized void registerDefault(MLinkCallback callback) {
        defaultCallback = callback;
    }

    public synchronized void register(String key, MLinkCallback callback) {
        callbacks.put(key, callback);
    }

    public void router(Context context, Uri uri) {
        MLinkCallback callback;
        synchronized (this) {
            callback = callbacks.get(uri.getLastPathSegment());
            if (callback == null) {
                callback = callbacks.get(uri.getHost());
            }
            if (callback == null) {
                callback = defaultCallback;
            }
        }
        if (callback == null) {
            return;
        }
        Map<String, String> params = new LinkedHashMap<>();
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                params.put(name, uri.getQueryParameter(name));
            }
        }
        callback.execute(params, uri, context);
    }

    public void checkYYB(Context context, YYBCallback callback) {
        callback.onFailed(context);
    }
}
