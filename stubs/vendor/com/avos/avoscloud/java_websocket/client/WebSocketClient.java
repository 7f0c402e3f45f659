/*
 * Maps the org.java_websocket client onto the bundled names. Its final onOpen wraps the handshake
 * in a bundled ServerHandshake whose methods delegate, so subclasses override only the bundled
 * overload.
 */
package com.avos.avoscloud.java_websocket.client;

import com.avos.avoscloud.java_websocket.drafts.Draft;
import com.avos.avoscloud.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.util.Iterator;

/**
 * Stand-in for the WebSocket client under LeanCloud's bundled names
 * (com.avos.avoscloud.java_websocket): the served org.java-websocket client does the work
 * (connectBlocking, closeConnection, onMessage/onClose/onError); onOpen gets the handshake
 * under the bundled name.
 */
public abstract class WebSocketClient extends org.java_websocket.client.WebSocketClient {

    public WebSocketClient(URI serverUri) {
        super(serverUri);
    }

    public WebSocketClient(URI serverUri, Draft draft) {
        super(serverUri, draft);
    }

    public abstract void onOpen(ServerHandshake handshakedata);

    @Override
    public final void onOpen(final org.java_websocket.handshake.ServerHandshake handshake) {
        onOpen(new ServerHandshake() {
            @Override
            public short getHttpStatus() {
                return handshake.getHttpStatus();
            }

            @Override
            public String getHttpStatusMessage() {
                return handshake.getHttpStatusMessage();
            }

            @Override
            public Iterator<String> iterateHttpFields() {
                return handshake.iterateHttpFields();
            }

            @Override
            public String getFieldValue(String name) {
                return handshake.getFieldValue(name);
            }

            @Override
            public boolean hasFieldValue(String name) {
                return handshake.hasFieldValue(name);
            }

            @Override
            public byte[] getContent() {
                return handshake.getContent();
            }
        });
    }
}
