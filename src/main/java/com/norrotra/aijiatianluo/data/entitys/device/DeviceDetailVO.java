/*
 * Device ledger detail made of one operateCommon summary and a list of operation log rows, each
 * typed by an inner class.
 */
package com.norrotra.aijiatianluo.data.entitys.device;

import java.util.List;

/**
 * <p>描述：设备台账 详情 </p>
 */
public class DeviceDetailVO {

    public DeviceOperateInfo operateCommon;

    public List<LogsEntity> logs;

    /**
     * Both inner classes are non-static, so each instance needs an enclosing DeviceDetailVO;
     * status is a String, "1" or "0" per its comment.
     */
    public class DeviceOperateInfo {
        public int id;
        public String typeAndName;
        public String level;
        public String statusName;
        public String model;
        public String factory;
        public String useDateText;
        public String maintainInfo;
        /**
         * 状态 1正常    0故障
         */
        public String status;
    }

    public class LogsEntity {
        public int operateId;
        public String operateType;
        public String operateDay;
        public String operator;
        public String operateResult;
    }

}
