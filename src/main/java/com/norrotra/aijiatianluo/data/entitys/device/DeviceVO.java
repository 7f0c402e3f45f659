/*
 * Flat device ledger row; the fields from type onward also carry detail data such as level,
 * use-date text, check and creation times, QR ids and the beLost flag.
 */
package com.norrotra.aijiatianluo.data.entitys.device;

import java.util.List;

/**
 * <p>描述：设备台账  </p>
 */
public class DeviceVO {
    public int id;
    public String typeAndName;
    public String code;
    public String statusName;
    public String model;
    public String factory;
    public String installLocation;
    public int residueTime;
    public String maintainInfo;
    public long maintainTime;

    /*---详情包含----*/
    public int type;
    public String name;
    /**
     * 设备等级
     */
    public String level;
    /**
     * 使用期限文案
     */
    public String useDateText;
    /**
     * 上次检查时间
     */
    public long checkTime;
    /**
     * 创建时间
     */
    public long createdTime;
    /**
     * 设备二维码ids
     */
    public List<String> qrIds;
    /**
     * 是否丢失 0不显示,1显示
     */
    public Byte beLost;
    /**
     * status is kept as a String here, while beLost above is a boxed Byte that stays null when
     * unset.
     */
    public String status;
}
