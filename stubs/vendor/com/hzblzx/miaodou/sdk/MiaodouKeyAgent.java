package com.hzblzx.miaodou.sdk;

import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.hzblzx.miaodou.sdk.core.bluetooth.MDActionListener;
import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

import java.util.List;

/**
 * Stand-in for the Miaodou Bluetooth door SDK's MiaodouKeyAgent (com.hzblzx.miaodou.sdk, the old
 * SDK form; the door device can't be had here). A scan finds the keys set in keyList as the
 * doors in range and reports the first, else error -2003; openDoor completes with action 1008.
 * checkBluetoothEnable asks Android's BluetoothAdapter. Answers arrive on the main thread.
 */
public class MiaodouKeyAgent {

    /** Action of a scan, as onError reports it. */
    private static final int ACTION_SCAN = 1001;
    private static final int ACTION_OPEN = 1008;
    private static final int ERROR_NO_DEVICE = -2003;

    public static List<MDVirtualKey> keyList;

    private static MDActionListener listener;
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /** No door device and no Bluetooth receiver here: nothing to register. */
    public static void registerBluetooth(Activity activity) {
    }

    public static void setMDActionListener(MDActionListener actionListener) {
        listener = actionListener;
    }

    /** A key for the door called name; the door device checks the other fields, none here. */
    public static MDVirtualKey makeVirtualKey(Context context, String userId, String name, String community, String pid) {
        MDVirtualKey key = new MDVirtualKey();
        key.name = name;
        return key;
    }

    public static boolean checkBluetoothEnable() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        return adapter != null && adapter.isEnabled();
    }

    public static void scanDevices() {
        final MDActionListener target = listener;
        if (target == null) {
            return;
        }
        final List<MDVirtualKey> keys = keyList;
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.scaningDevices();
                // the scan's result comes after its start, in a message of its own, as a device scan reports it
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (keys != null && !keys.isEmpty()) {
                            target.findAvaliableKey(keys.get(0));
                        } else {
                            target.onError(ACTION_SCAN, ERROR_NO_DEVICE);
                        }
                    }
                });
            }
        });
    }

    public static void openDoor(final MDVirtualKey key) {
        final MDActionListener target = listener;
        if (target == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                target.onComplete(ACTION_OPEN, key);
            }
        });
    }
}
