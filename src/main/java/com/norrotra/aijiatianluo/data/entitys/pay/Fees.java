package com.norrotra.aijiatianluo.data.entitys.pay;

/**
 * 描述：缴费实体
 */
public class Fees{
    public String isOverdue;//是否过期
    public String productTypeName; //缴费名称
    public String img ;//缴费的图片
    public int productTypeId; //缴费的id
    /**
     * oweMoney is a double; isOverdue is a String, not a boolean.
     */
    public double oweMoney;//欠费金额
    public String productTypeCode;


}
