package com.norrotra.aijiatianluo.data.entitys;

/**
 * @ClassName: CouponEntity
 * @Description: 优惠券
 */
public class CouponEntity {
    /**
     * The amount is a String, so parse it before any arithmetic or comparison.
     */
    public String amount;//可优惠金额
    public String title;//标题
    public String status;//状态
    public Integer id;//主键
    public String thresholdText;//优惠券使用门槛说明
    public String validPeriodText;//优惠券有效性说明
}
