/*
 * Wraps a map from integer keys to Worker lists in a Serializable holder. Writing it out succeeds
 * only if the map and each Worker serialize too.
 */
package com.norrotra.aijiatianluo.data.entitys;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * @ClassName: HqMap
 * @Description: 利用构造方法来传递map
 */
public class HqMap implements Serializable {
    private Map<Integer, ArrayList<Worker>> map;

    public HqMap(Map<Integer, ArrayList<Worker>> map) {
        this.map = map;
    }

    public void setMap(Map<Integer, ArrayList<Worker>> map) {
        this.map = map;
    }

    public Map<Integer, ArrayList<Worker>> getMap() {
        return map;
    }
}
