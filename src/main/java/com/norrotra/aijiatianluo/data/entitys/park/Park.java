/*
 * Serializable model of a parking space, filled entirely by one constructor call and read-only
 * afterwards.
 */
package com.norrotra.aijiatianluo.data.entitys.park;

import java.io.Serializable;

/**
 * 车位；num 为空表示租用，days 为 -1 表示已到期
 */
public class Park implements Serializable {

    private int id;
    private String num;
    private String car_num;
    private int days;
    private Long time;

    /**
     * The fifth argument is stored as time; being a boxed Long it may be null, and unboxing
     * getTime's result would then throw.
     */
    public Park(int id, String num, String car_num, int days, Long expirce) {
        this.id = id;
        this.num = num;
        this.car_num = car_num;
        this.days = days;
        this.time = expirce;
    }

    public int getId() {
        return id;
    }

    public String getNum() {
        return num;
    }

    public String getCar_num() {
        return car_num;
    }

    public int getDays() {
        return days;
    }

    public Long getTime() {
        return time;
    }

}
