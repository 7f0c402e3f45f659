/*
 * Handler through which DoorActivity reports scan progress. ROTATE_START shows an "opening" toast,
 * and ROTATE_STOP clears the activity's opening flag.
 */
package com.norrotra.aijiatianluo.ui.door.handler;

import android.os.Handler;
import android.os.Message;

import com.norrotra.aijiatianluo.ui.door.DoorActivity;
import com.norrotra.aijiatianluo.util.T;

import java.lang.ref.WeakReference;

public class DoorRotateHandler extends Handler{
    public final static int ROTATE_START = 100;
    public final static int ROTATE_STOP = 200;

    /**
     * A weak reference, so handleMessage does nothing once the activity has been collected.
     */
    private final WeakReference<DoorActivity> doorActivityReference;

    public DoorRotateHandler(DoorActivity activity) {
        doorActivityReference = new WeakReference<DoorActivity>(activity);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        DoorActivity activity = doorActivityReference.get();
        if(activity != null) {
            switch (msg.what) {
                case ROTATE_START:
                    T.showShort("正在开门...");
                    break;
                case ROTATE_STOP:
                    activity.setOpening(false);
                    break;
                // else do nothing
            }
        }
    }


}
