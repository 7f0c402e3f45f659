package cn.magicwindow;

import android.content.Context;

/**
 * Stand-in for MagicWindow's MLinkAPIFactory (cn.magicwindow): hands out the one MLinkAPI.
 */
public class MLinkAPIFactory {

    private static final MLinkAPI API = new MLinkAPI();

    public static MLinkAPI createAPI(Context context) {
        return API;
    }
}
