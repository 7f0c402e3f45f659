package com.avos.avoscloud.java_websocket.handshake;

/**
 * Stand-in for the server handshake under LeanCloud's bundled WebSocket names
 * (com.avos.avoscloud.java_websocket): the served org.java-websocket handshake.
 */
public interface ServerHandshake extends org.java_websocket.handshake.ServerHandshake {
}
