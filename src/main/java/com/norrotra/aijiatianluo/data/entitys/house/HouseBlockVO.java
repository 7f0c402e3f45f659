/*
 * Block id and name with the houses in it, keyed by string.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import java.util.Map;

public class HouseBlockVO {
    /**
     1，小区id，
     2，小区名字，
     3，该小区所拥有的房产信息
     */
    public int block_id;
    public String block_name;
    public Map<String,House> block_data;

    public int getBlock_id() {
        return block_id;
    }

    public String getBlockName() {
        // Drops the last character of block_name, e.g. "abc" becomes "ab"; a null or empty name
        // throws.
        return block_name.substring(0,block_name.length()-1);
    }

    public Map<String,House> getBlackData(){
        return block_data;
    }

}
