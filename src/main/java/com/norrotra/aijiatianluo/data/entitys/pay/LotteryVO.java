/*
 * Read-only model of one coupon: title, money, validity start and end as strings, a notice text,
 * and usingCondition stored as a double.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

/**
 * 优惠券
 */
public class LotteryVO {

    private String title;
    private double money;
    private String startTime;
    private String endTime;
    private String notice;
    private double usingCondition;

    public String getTitle() {
        return title;
    }

    public double getMoney() {
        return money;
    }

    public String getStartTime() {
        return startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getNotice() {
        return notice;
    }

    public double getUsingCondition() {
        return usingCondition;
    }

}
