/*
 * One door number with its house id, an element of HouseBuild.build_data.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

public class HouseCode {
    public HouseCode() {
    }

    /**
     * 门牌号  房屋编码
     */
    /**
     * door_num : 0201
     * house_id : 30
     */
    public int house_id;
    public String door_num;

}
