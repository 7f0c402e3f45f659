/*
 * List row model for the bag screen that has three constructors, each filling a different subset
 * of fields; fields a constructor does not set keep their defaults.
 */
package com.norrotra.aijiatianluo.data.entitys;

public class Bag {

    /**
     * 标题
     */
    public static final int SECTION = 1;
    /**
     * item
     */
    public static final int ITEM = 0;

    public Bag(int itemType, int t_type, boolean type) {
        this.type = itemType;
        this.t_type = t_type;
        // A t_type of 1 gives the to-be-signed label; any other value, including 0, gives the
        // to-be-picked-up label.
        this.text = t_type == 1?"待签收":"待取件";
        this.enable = type;
    }

    //头部导航0待取1待签收
    public int t_type;

    public int type;

    public String text;

    public int id;

    public Long time;

    public Long update_time;

    public int status;

    public boolean enable;

    /**
     * Leaves enable false and t_type 0.
     */
    public Bag(int itemType, int id, String text, Long time, Long update_time, int status) {
        this.id = id;
        this.type = itemType;
        this.text = text;
        this.time = time;
        this.update_time = update_time;
        this.status = status;
    }

    /**
     * Leaves text null, so toString returns null for rows built here.
     */
    public Bag(int itemType, int id) {
        this.type = itemType;
        this.id = id;
    }

    @Override
    public String toString() {
        return text;
    }
}
