/*
 * Mutable holder for a chosen coupon's id and money amount, both zero until set.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

/**
 * 选中的优惠券
 */
public class Lottery {

    private int id;
    private double money;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

}
