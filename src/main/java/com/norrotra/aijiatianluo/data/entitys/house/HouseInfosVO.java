/*
 * Whether there are several blocks, plus the list of blocks.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import java.util.List;

public class HouseInfosVO {
    /**
     1，是否有多个小区，0单个小区	1多个小区
     */
    public int has_block;
    public List<HouseBlockVO> block_list;


    /**
     1，是否有多个小区，0单个小区	1多个小区
     */
    public boolean getHasBlock() {
        // True only when has_block is 0, which its comment calls the single-block case.
        return has_block == 0;
    }

    public List<HouseBlockVO> getHouseBlockVOs(){
        return block_list;
    }

}
