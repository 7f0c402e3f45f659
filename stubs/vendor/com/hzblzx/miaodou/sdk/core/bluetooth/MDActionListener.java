package com.hzblzx.miaodou.sdk.core.bluetooth;

import com.hzblzx.miaodou.sdk.core.model.MDVirtualKey;

/**
 * Stand-in for the Miaodou door SDK's MDActionListener (com.hzblzx.miaodou.sdk.core.bluetooth,
 * the old SDK form): the steps of a scan and of a door opening.
 */
public interface MDActionListener {

    void scaningDevices();

    void findAvaliableKey(MDVirtualKey key);

    void onComplete(int action, MDVirtualKey key);

    void onError(int action, int errCode);
}
