/*
 * Callback receiving the integer type extra that MyReceive reads from each broadcast, 0 when
 * absent.
 */
package com.norrotra.aijiatianluo.receiver;

public interface ReceiveInterface {
    public void onReceive(int type);
}
