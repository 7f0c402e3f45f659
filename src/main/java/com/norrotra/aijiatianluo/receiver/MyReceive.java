/*
 * Registers itself for one action in its constructor and passes the intent's integer type extra to
 * a ReceiveInterface; its onReceive replaces the parent's update handling.
 */
package com.norrotra.aijiatianluo.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class MyReceive extends BroadReceiver {
    private ReceiveInterface receiveInterface;

    public MyReceive(final Context cxt, String s, ReceiveInterface receiveInterface) {
        this.receiveInterface = receiveInterface;
        IntentFilter intentFilter=new IntentFilter();
        intentFilter.addAction(s);
        cxt.registerReceiver(this, intentFilter);
    }
    @Override
    public void onReceive(Context cxt, Intent data) {
        // A null intent and a missing extra both give type 0.
        int type=data!=null?data.getIntExtra("type",0):0;
        receiveInterface.onReceive(type);
    }
    /**
     * Pass the context used in the constructor; Android throws IllegalArgumentException for a
     * receiver that context has not registered.
     */
    public void unregisterReceiver(Context cxt){
        cxt.unregisterReceiver(this);
    }
}
