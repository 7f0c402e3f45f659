/*
 * Serializable, mutable model describing a payment that has no order: the activity it belongs to,
 * a title, the total, bill ids and a type, each set through its own setter.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.io.Serializable;

/**
 * 无订单的支付（如活动报名费）
 */
public class PaymentVO implements Serializable {

    private int activityId;
    private String activityInfo;
    private String title;
    /**
     * Defaults to 0.0 until setTotalMoney is called.
     */
    private double totalMoney;
    /**
     * Held as one string, with no splitting or parsing done here.
     */
    private String billIds;
    private String type;

    public int getActivityId() {
        return activityId;
    }

    public void setActivityId(int activityId) {
        this.activityId = activityId;
    }

    public String getActivityInfo() {
        return activityInfo;
    }

    public void setActivityInfo(String activityInfo) {
        this.activityInfo = activityInfo;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public double getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(double totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getBillIds() {
        return billIds;
    }

    public void setBillIds(String billIds) {
        this.billIds = billIds;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

}
