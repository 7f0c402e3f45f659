package com.norrotra.aijiatianluo.data.entitys.park;

/**
 * One text/value row of a bill detail.
 */
public class KeyValue {

    public String key;
    public String value;

    public KeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
