package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVException (com.avos.avoscloud): a failed call; its message is a
 * JSON object {"code":..., "error":"..."}.
 */
public class AVException extends Exception {

    AVException(int code, String error) {
        super("{\"code\":" + code + ",\"error\":\"" + error + "\"}");
    }
}
