/*
 * One house's id and name with its buildings keyed by string; getHouseBuilds returns the stored
 * map itself, not a copy.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import java.util.Map;

/**
 * 一号多栋的实体
 */
public class House {
    public int house_id;
    public String house_name;
    public Map<String, HouseBuild> house_data;

    public int getHouse_id() {
        return house_id;
    }

    public String getHouse_name() {
        return house_name;
    }

    public Map<String, HouseBuild> getHouseBuilds() {
        return house_data;
    }
}
