/*
 * Forwards every message to the HandlerInterface given at construction; built on Handler's
 * no-argument constructor, it binds to the Looper of the thread that creates it, so that thread
 * must have one.
 */
package com.norrotra.aijiatianluo.data.handler;

import android.os.Handler;
import android.os.Message;

public class MyHandler extends Handler {

    private HandlerInterface handlerInterface;

    public MyHandler(HandlerInterface handlerInterface) {
        this.handlerInterface = handlerInterface;
    }

    @Override
    public void handleMessage(Message msg) {
        handlerInterface.handleMessage(msg);
    }
}
