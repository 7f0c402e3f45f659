/*
 * Row model for the parcel list: arrival time, tracking number and prefix, numeric and text
 * status, and action buttons. Only getters and setters, with no derived values.
 */
package com.norrotra.aijiatianluo.data.entitys.bag;

import java.util.List;

/**
 * @ClassName: BagEntity
 * @Description: 我的信箱列表
 */
public class BagEntity {

    private String arriveTime;
    private String statusStr;
    private String expressNum;
    /**
     * Kept apart from expressNum; neither setter touches the other field.
     */
    private String prefixNum;
    private int expressId;
    private int status;
    /**
     * Null until setButtons is called; the stored list is the caller's own reference.
     */
    private List<Buttontab> buttons;

    public List<Buttontab> getButtons() {
        return buttons;
    }

    public void setButtons(List<Buttontab> buttons) {
        this.buttons = buttons;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public void setPrefixNum(String prefixNum) {
        this.prefixNum = prefixNum;
    }

    public void setExpressId(int expressId) {
        this.expressId = expressId;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getArriveTime() {
        return arriveTime;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getPrefixNum() {
        return prefixNum;
    }

    public int getExpressId() {
        return expressId;
    }

    /**
     * Returns 0 if setStatus was never called; it is not kept in step with statusStr.
     */
    public int getStatus() {
        return status;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing BagEntity. It cannot be assigned
     * to BagDetailEntity's Buttontab despite the same fields.
     */
    public class Buttontab {
        private String buttonName;
        private int id;

        public String getButtonName() {
            return buttonName;
        }

        public void setButtonName(String buttonName) {
            this.buttonName = buttonName;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }
    }
}
