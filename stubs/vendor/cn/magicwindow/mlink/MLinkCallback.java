package cn.magicwindow.mlink;

import android.content.Context;
import android.net.Uri;

import java.util.Map;

/**
 * Stand-in for MagicWindow's MLinkCallback (cn.magicwindow.mlink): where a routed link goes.
 */
public interface MLinkCallback {

    void execute(Map<String, String> paramMap, Uri uri, Context context);
}
