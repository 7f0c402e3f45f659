/*
 * Two-method callback signalling success or failure without passing any data.
 */
package com.norrotra.aijiatianluo.widget.view;

public interface NetInterface {
    void success();

    void fail();
}
