/*
 * Checks the address text HouseInfoVo builds from a backend houseInfo object.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import static org.junit.Assert.assertEquals;

import org.json.JSONObject;
import org.junit.Test;

/** 任务、投诉列表里的地址：后台 houseInfo 对象解析后拼出的文字 */
public class HouseInfoVoTest {

    @Test
    public void addressFromBackendHouseInfo() throws Exception {
        HouseInfoVo info = new HouseInfoVo(new JSONObject(
                "{\"block_id\":7,\"block_name\":\"田螺苑\",\"build_num\":2,\"house_num\":3,\"door_num\":\"0101\"}"));
        // house_num 3 goes before 幢, build_num 2 before 单元, and door_num "0101" loses its leading
        // zero.
        assertEquals("田螺苑3幢2单元101室", info.getAddress());
        assertEquals("田螺苑3幢", info.getAddress_dong());

        HouseInfoVo noName = new HouseInfoVo(new JSONObject("{\"block_name\":null,\"build_num\":1,\"house_num\":5,\"door_num\":2}"));
        // With a null block_name the text starts at the building, and a numeric door_num works
        // too.
        assertEquals("5幢1单元2室", noName.getAddress());
        assertEquals("5幢", noName.getAddressZhuang());
    }
}
