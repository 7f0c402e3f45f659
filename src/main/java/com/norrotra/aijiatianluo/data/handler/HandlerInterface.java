/*
 * Callback that MyHandler forwards each received Message to, on that handler's Looper thread.
 */
package com.norrotra.aijiatianluo.data.handler;

import android.os.Message;

public interface HandlerInterface {
    public void handleMessage(Message msg);
}
