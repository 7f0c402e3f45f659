/*
 * Opens a door over Bluetooth through MiaodouKeyAgent when the user taps the image or shakes the
 * phone. onCreate registers this activity as the agent's action listener, builds a swinging
 * animation and loads the key list. Keys come from the server, whose JSON is cached, or from the
 * cached copy when offline. A scan calls scaningDevices, which starts the swing; findAvaliableKey
 * opens with the key found. onComplete or onError then stops the swing and either moves to the
 * success screen or shows a message. Shake detection runs only between onResume and onPause.
 */
package com.norrotra.aijiatianluo.ui.door;

import android.app.Service;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Vibrator;
import android.support.v4.util.ArrayMap;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.hzblzx.miaodou.sdk.MiaodouKeyAgent;
import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;
import com.norrotra.aijiatianluo.R;
import com.norrotra.aijiatianluo.common.AppConfig;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.data.http.VolleyInterface;
import com.norrotra.aijiatianluo.data.http.VolleyManager;
import com.norrotra.aijiatianluo.ui.base.BaseActivity;
import com.norrotra.aijiatianluo.ui.door.handler.DoorRotateHandler;
import com.norrotra.aijiatianluo.ui.door.listener.ShakeListener;
import com.norrotra.aijiatianluo.util.NorroTraUtil;
import com.norrotra.aijiatianluo.util.L;
import com.norrotra.aijiatianluo.util.StringUtils;
import com.norrotra.aijiatianluo.util.ThreadUtil;
import com.norrotra.aijiatianluo.util.Utils;

import java.util.Map;

import org.json.JSONArray;

public class DoorActivity extends BaseActivity implements MDActionListener {

    private RotateAnimation animation;
    private ImageView mShakeImg;
    private DoorRotateHandler mRotateHandler;
    /**
     * Set true when a scan starts; set false on success, on failure, or when DoorRotateHandler
     * handles ROTATE_STOP.
     */
    private boolean isOpening = false;

    /**
     * Shake debounce: a shake clears it, and a background task sets it again about 2 seconds
     * later, so shakes in between are ignored.
     */
    private boolean canShow = true;
    private final String TAG = "open_door_test";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_door);
        cxt = this;
        setTitle("手机开门");
        setStatusBar();
        setLeftBack();
        MiaodouKeyAgent.registerBluetooth(this);
        MiaodouKeyAgent.setMDActionListener(this);
        mShakeImg = (ImageView) findViewById(R.id.iv_shake);
        // Swings from -50 to 50 degrees about the image centre. With REVERSE and INFINITE, each
        // 600 ms pass alternates direction until clearAnimation is called.
        animation = new RotateAnimation(-50f, 50f,
                Animation.RELATIVE_TO_SELF, 0.5f,
                Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setRepeatCount(Animation.INFINITE);
        animation.setRepeatMode(Animation.REVERSE);
        animation.setFillAfter(false);
        animation.setDuration(600);
        // The handler keeps only a weak reference, so queued messages do not hold on to a finished
        // activity.
        mRotateHandler = new DoorRotateHandler(this);
        init();
        mShakeImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MiaodouKeyAgent.scanDevices();
            }
        });
    }

    /**
     * 使用摇一摇开门
     */
    private ShakeListener shakeListener = new ShakeListener(this) {
        @Override
        public void onShake() {
            if (!canShow)
                return;
            canShow = false;
            L.d("你摇了！！！");
            Vibrator vib = (Vibrator) DoorActivity.this.getSystemService(Service.VIBRATOR_SERVICE);
            vib.vibrate(300);
            // With Bluetooth off, this shake only registers Bluetooth again and starts no scan.
            if (MiaodouKeyAgent.checkBluetoothEnable()) {
                MiaodouKeyAgent.scanDevices();
            } else {
                MiaodouKeyAgent.registerBluetooth(DoorActivity.this);
            }
            // The sleep runs through ThreadUtil so the UI thread is not blocked; if the sleep is
            // interrupted, canShow stays false.
            ThreadUtil.executeMore(new Runnable() {
                @Override
                public void run() {
                    try {
                        Thread.sleep(2000);
                        canShow = true;
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    };

    /**
     * The opendoor GET reply is only logged. When online, the POST for this user's zone keys
     * stores any reply other than the literal [] under "key" before parsing, so it can serve as
     * the offline fallback. A reply of [] leaves the stored list untouched.
     */
    private void init() {
        VolleyManager.RequestGet(StringUtils.url("opendoor?uid="+AppController.uid+"&zone_id="+AppController.zid),"opendoor",new VolleyInterface(cxt,true) {
            @Override
            public void onMySuccess(String response) {
                L.e(TAG, response);
            }

            @Override
            public void onMyError(VolleyError error) {
                L.e(TAG,error.toString());
            }
        });
        if (AppController.getInstance().isNetworkConnected()) {
            Map<String,String> params = new ArrayMap<>();
            params.put("zone_id", String.valueOf(AppController.zid));
            params.put("uid",String.valueOf(AppController.uid));
            L.e(TAG, "request get keys by miaodou");
            VolleyManager.RequestPost(StringUtils.url("miaodou_get_keys"),"door_key",params,new VolleyInterface(cxt) {
                @Override
                public void onMySuccess(String response) {
                    if (response.equals("[]")) {
                        com.norrotra.aijiatianluo.util.T.showShort("当前账号存在问题，请联系客服");
                    } else {
                        AppConfig.getInstance().setKeyValue("key", response);
                        parseKeyFromJson(response);
                    }
                }

                @Override
                public void onMyError(VolleyError error) {
                    L.e(TAG, "获取可开的门列表遇到错误:" + error.toString());
                    com.norrotra.aijiatianluo.util.T.showShort("当前账号存在问题，请联系客服");
                }
            });
        } else {
            // When offline, reuse the last key JSON saved by a successful fetch.
            String localDoorList = AppConfig.getInstance().getKeyValue("key");
            L.e(TAG, "local list" + localDoorList);
            if (!StringUtils.isEmpty(localDoorList)) {
                parseKeyFromJson(localDoorList);
            } else {
                com.norrotra.aijiatianluo.util.T.showShort("当前账号存在问题，请联系客服");
            }
        }
    }

    /**
     * Replaces MiaodouKeyAgent.keyList with keys built by NorroTraUtil.generateKey. If the JSON is
     * malformed or the call throws, the error is only logged and the previous list stays.
     */
    private void parseKeyFromJson(String response) {
        try {
            JSONArray data = new JSONArray(response);
            MiaodouKeyAgent.keyList = NorroTraUtil.generateKey(cxt, data);
            L.e(TAG, response);
        } catch (Exception e) {
            e.printStackTrace();
            L.e(TAG, "parse key error ");
        }
    }

    /**
     * Common end of a failed attempt. showMessage chooses whether to tell the user that no door is
     * nearby.
     */
    public void openFailure(boolean showMessage) {
        if(showMessage) {
            com.norrotra.aijiatianluo.util.T.showShort("附近没有可开的门");
        }
        mShakeImg.clearAnimation();
        setOpening(false);
    }

    public void setOpening(boolean hasOpen) {
        isOpening = hasOpen;
    }

    @Override
    public void scaningDevices() {
        setOpening(true);
        mShakeImg.startAnimation(animation);
        // ROTATE_START makes the handler show the "opening" toast.
        mRotateHandler.sendEmptyMessage(DoorRotateHandler.ROTATE_START);
    }

    @Override
    public void findAvaliableKey(MDVirtualKey key) {
        // The result of this call arrives later through onComplete or onError.
        MiaodouKeyAgent.openDoor(key);
    }

    @Override
    public void onComplete(int action, MDVirtualKey key) {
        L.e(TAG, "开门成功的Key:" + key.name);
        // Only action 1008 is handled here. Any other action is just logged, and the animation
        // keeps running.
        if (action == 1008) {
            setOpening(false);
            com.norrotra.aijiatianluo.util.T.showShort("开门成功!");
            mShakeImg.clearAnimation();
            Uri notification = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
            Ringtone rt = RingtoneManager.getRingtone(cxt.getApplicationContext(), notification);
            if (rt != null) rt.play();//没有通知铃声时 getRingtone 返回 null
            Utils.gotoActWithAni(this,OpenDoorSuccessActivity.class);
            finish();
        }
    }

    @Override
    public void onError(int action, int errCode) {
        L.e(TAG, "action: " + action + " ,errorCode: " + errCode);
        // Codes -2007, -2006, 0 and any unlisted code end quietly. Codes -2009, -2005, -2004,
        // -2002 and -2001 show the "no door nearby" message. Code -2003 shows its own message.
        switch (errCode) {
            case -2007:
            case -2006:
            case 0:
                openFailure(false);
                break;
            case -2009:
            case -2005:
            case -2004:
            case -2002:
            case -2001:
                openFailure(true);
                break;
            case -2003:
                setOpening(false);
                mShakeImg.clearAnimation();
                com.norrotra.aijiatianluo.util.T.showShort("未扫描到附近可使用的蓝牙设备");
                break;
            default:
                openFailure(false);
                break;
        }
    }


    @Override
    protected void onResume() {
        shakeListener.start();
        super.onResume();
    }


    @Override
    protected void onPause() {
        shakeListener.stop();
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
