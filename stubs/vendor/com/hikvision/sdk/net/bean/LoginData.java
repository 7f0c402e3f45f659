package com.hikvision.sdk.net.bean;

/**
 * Stand-in for the Hikvision video SDK's LoginData (com.hikvision.sdk.net.bean): the answer of a
 * login that succeeded.
 */
public class LoginData {
}
