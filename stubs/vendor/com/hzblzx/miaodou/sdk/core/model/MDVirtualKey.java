package com.hzblzx.miaodou.sdk.core.model;

/**
 * Stand-in for the Miaodou door SDK's MDVirtualKey (com.hzblzx.miaodou.sdk.core.model): the key
 * of one door.
 */
public class MDVirtualKey {

    public String name;
}
