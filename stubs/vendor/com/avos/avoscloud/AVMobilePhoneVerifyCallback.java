package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's AVMobilePhoneVerifyCallback (com.avos.avoscloud): the answer of an
 * SMS code check, null when the code is right.
 */
public abstract class AVMobilePhoneVerifyCallback {

    public abstract void done(AVException e);
}
