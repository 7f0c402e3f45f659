/*
 * Holds a house address (block id and name, house_num, build_num and door_num), built empty or
 * parsed from a JSONObject, and formats it as text. getAddress gives the full address;
 * getAddressZhuang and getAddress_dong stop after house_num; all three use isEmpty to leave out a
 * missing block_name.
 */
package com.norrotra.aijiatianluo.data.entitys.house;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 描述：房屋的基本信息
 */
public class HouseInfoVo implements Serializable {
    public int block_id;//小区id
    public String block_name;// 小区名称
    public int build_num;//单元
    public int house_num;//幢
    public int door_num;//室

    public HouseInfoVo(){

    }
    /**
     * 解析json对象
     * @param jsob
     */
    public HouseInfoVo(JSONObject jsob){
        // optInt and optString do not throw on a missing key: the numbers fall back to 0 and
        // block_name to an empty string.
        this.block_id = jsob.optInt("block_id");
        this.block_name = jsob.optString("block_name");
        this.build_num = jsob.optInt("build_num");
        this.house_num = jsob.optInt("house_num");
        this.door_num = jsob.optInt("door_num");
    }
    /**
     * 获取地址拼接
     * @return
     */
    public String getAddress(){
        StringBuffer address = new StringBuffer();

            // Example: block_name null, house_num 3, build_num 2, door_num 501 gives "3幢2单元501室".
            address.append(isEmpty(block_name) ? "" : block_name)
                    .append(house_num).append("幢")
                    .append(build_num).append("单元")
                    .append(door_num).append("室");

        return address.toString();
    }

    /**
     * 获取撞门牌号的前面部分
     * @return
     */
    public String getAddressZhuang() {
        StringBuffer address = new StringBuffer();
        address.append(isEmpty(block_name) ? "" : block_name)
                .append(house_num).append("幢");
        return address.toString();
    }

    public String getAddress_dong() {
        StringBuffer address = new StringBuffer();

        // Builds the same text as getAddressZhuang.
        address.append(isEmpty(block_name) ? "" : block_name)
                .append(house_num).append("幢");
        return address.toString();
    }

    private boolean isEmpty(CharSequence charsequ) {
        // Also treats the literal text "null" as empty, so such a name is not printed.
        return charsequ == null || charsequ.length() == 0 || "null".equals(charsequ);
    }


}
