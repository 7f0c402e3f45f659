/*
 * Serializable model of a staff member with id, name and avatar, so it can be put into a Bundle or
 * Intent extra.
 */
package com.norrotra.aijiatianluo.data.entitys;

import java.io.Serializable;

/**
 * 维修/被表扬的工作人员
 */
public class Worker implements Serializable {

    private int id;
    private String name;
    private String avtar;

    /**
     * Leaves avtar null.
     */
    public Worker(int id, String name) {
        this.id = id;
        this.name = name;
    }

    public Worker(int id, String name, String avtar) {
        this.id = id;
        this.name = name;
        this.avtar = avtar;
    }

    public int getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getAvtar() {
        return avtar;
    }

}
