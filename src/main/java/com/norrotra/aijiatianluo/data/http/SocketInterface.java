package com.norrotra.aijiatianluo.data.http;

/**
 * Receives each raw text frame the chat socket gets.
 */
public interface SocketInterface {
    void dealMessage(String msg);
}
