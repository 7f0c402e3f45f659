/*
 * Serializable, mutable model of an order awaiting payment, built either empty and filled through
 * setters or from the five-argument constructor.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.io.Serializable;

/**
 * 待支付的订单
 */
public class Fee implements Serializable {

    private int insert_id;
    /**
     * Not set by either constructor, so it stays 0 unless setNewBillId is called.
     */
    private int newBillId;
    private String title;
    private String number;
    /**
     * A string id, separate from the integer insert_id.
     */
    private String id;
    /**
     * Float, so amounts with cents are stored approximately, e.g. 0.1 has no exact float form.
     */
    private float total;

    public Fee() {
    }

    public Fee(int insert_id, String title, String number, String id, float total) {
        this.insert_id = insert_id;
        this.title = title;
        this.number = number;
        this.id = id;
        this.total = total;
    }

    public int getInsert_id() {
        return insert_id;
    }

    public void setInsert_id(int insert_id) {
        this.insert_id = insert_id;
    }

    public int getNewBillId() {
        return newBillId;
    }

    public void setNewBillId(int newBillId) {
        this.newBillId = newBillId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public float getTotal() {
        return total;
    }

    public void setTotal(float total) {
        this.total = total;
    }

}
