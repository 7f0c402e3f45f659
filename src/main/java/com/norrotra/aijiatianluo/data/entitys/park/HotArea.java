package com.norrotra.aijiatianluo.data.entitys.park;

/**
 * A hot area of the car-park map, read from one parkingMap.do entry: its area id (numeric text)
 * and whether the user's own space is there (isSelf 1).
 */
public class HotArea {

    private String areaId;
    private int isSelf;

    public String getAreaId() {
        return areaId;
    }

    public int getIsSelf() {
        return isSelf;
    }
}
