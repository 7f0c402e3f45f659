package com.avos.avoscloud.java_websocket.drafts;

/**
 * Stand-in for the WebSocket draft under LeanCloud's bundled names
 * (com.avos.avoscloud.java_websocket): hands on to the served org.java-websocket Draft.
 */
public abstract class Draft extends org.java_websocket.drafts.Draft {
}
