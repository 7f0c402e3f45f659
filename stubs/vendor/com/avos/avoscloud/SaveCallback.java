package com.avos.avoscloud;

/**
 * Stand-in for LeanCloud's SaveCallback (com.avos.avoscloud): the answer of a save, null when
 * it was saved.
 */
public abstract class SaveCallback {

    public abstract void done(AVException e);
}
