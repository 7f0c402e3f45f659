/*
 * WebSocket client whose open, message, close and error callbacks only write log lines, leaving
 * real message handling to subclasses that override them.
 */
package com.norrotra.aijiatianluo.data.http;

import com.avos.avoscloud.java_websocket.client.WebSocketClient;
import com.avos.avoscloud.java_websocket.drafts.Draft;
import com.avos.avoscloud.java_websocket.handshake.ServerHandshake;
import com.norrotra.aijiatianluo.util.L;

import java.net.URI;

/**
 * 客服聊天的 WebSocket 客户端；收到的消息由子类处理
 */
public class TianluoSocketClient extends WebSocketClient {

    private static final String TAG = "socket";

    public TianluoSocketClient(URI serverUri) {
        super(serverUri);
    }

    /**
     * Lets the caller pick the protocol draft used for the handshake instead of the library
     * default.
     */
    public TianluoSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    @Override
    public void onOpen(ServerHandshake handshakedata) {
        L.d(TAG, "open " + getURI());
    }

    @Override
    public void onMessage(String message) {
        L.d(TAG, "message " + message);
    }

    @Override
    public void onClose(int code, String reason, boolean remote) {
        L.d(TAG, "close " + code + " " + reason);
    }

    @Override
    public void onError(Exception ex) {
        // String.valueOf keeps logging working even if the exception is null.
        L.e(TAG, String.valueOf(ex));
    }
}
