package com.hikvision.sdk;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceView;

import com.hikvision.sdk.net.bean.LoginData;
import com.hikvision.sdk.net.business.OnVMSNetSDKBusiness;

/**
 * Stand-in for the Hikvision iVMS-8700 video SDK (com.hikvision.sdk; the video platform and its
 * native player can't be had here). Login answers with LoginData when given an address, a user
 * and a password, else onFailure; live view reports that no stream can be played here.
 */
public class VMSNetSDK {

    private static final VMSNetSDK INSTANCE = new VMSNetSDK();

    public static VMSNetSDK getInstance() {
        return INSTANCE;
    }

    public void Login(String url, String user, String password, String mac, final OnVMSNetSDKBusiness callback) {
        final boolean given = !TextUtils.isEmpty(Uri.parse(url).getHost())
                && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(password);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (given) {
                    callback.onSuccess(new LoginData());
                } else {
                    callback.onFailure();
                }
            }
        });
    }

    public void startLiveOpt(int window, String cameraSysCode, SurfaceView surfaceView, int streamType,
                             OnVMSNetSDKBusiness callback) {
        Log.i("VMSNetSDK", "no video stream can be played here: camera " + cameraSysCode);
        callback.onFailure();
    }

    /** @return false: no live view was ever started */
    public boolean stopLiveOpt(int window) {
        return false;
    }
}
