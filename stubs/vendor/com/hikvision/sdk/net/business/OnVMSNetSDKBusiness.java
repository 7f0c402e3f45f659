package com.hikvision.sdk.net.business;

/**
 * Stand-in for the Hikvision video SDK's OnVMSNetSDKBusiness (com.hikvision.sdk.net.business):
 * the answer of a call; callers override what they need.
 */
public class OnVMSNetSDKBusiness {

    public void onSuccess(Object data) {
    }

    public void onFailure() {
    }
}
