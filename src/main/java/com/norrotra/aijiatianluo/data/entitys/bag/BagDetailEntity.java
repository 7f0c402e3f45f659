/*
 * Detail model for one parcel: arrival time, owner and courier contact fields, house code,
 * tracking number, size, numeric and text status, and a list of action buttons. It only stores and
 * returns values, with no checks between related fields.
 */
package com.norrotra.aijiatianluo.data.entitys.bag;

import java.util.List;

/**
 * @ClassName: BagDetailEntity
 */
public class BagDetailEntity {

    private String arriveTime;
    private String ownerMobile;
    private String ownerName;
    /**
     * Stored apart from status; setting one does not update the other.
     */
    private String statusStr;
    private String expressCompany;
    private String houseCode;
    private String expressNum;
    private String expressSize;
    private String expressMobile;
    /**
     * Defaults to 0 when never set.
     */
    private int expressId;
    /**
     * Any int is stored as given; its match with statusStr is not checked.
     */
    private int status;
    /**
     * Null until setButtons is called; setButtons stores the list reference, not a copy.
     */
    private List<Buttontab> buttons;
    private String expressUser;

    /**
     * Returns the stored list itself, so edits by the caller change this entity.
     */
    public List<Buttontab> getButtons() {
        return buttons;
    }

    public void setButtons(List<Buttontab> buttons) {
        this.buttons = buttons;
    }

    public void setArriveTime(String arriveTime) {
        this.arriveTime = arriveTime;
    }

    public void setOwnerMobile(String ownerMobile) {
        this.ownerMobile = ownerMobile;
    }

    public void setOwnerName(String ownerName) {
        this.ownerName = ownerName;
    }

    public void setStatusStr(String statusStr) {
        this.statusStr = statusStr;
    }

    public void setExpressCompany(String expressCompany) {
        this.expressCompany = expressCompany;
    }

    public void setHouseCode(String houseCode) {
        this.houseCode = houseCode;
    }

    public void setExpressNum(String expressNum) {
        this.expressNum = expressNum;
    }

    public void setExpressSize(String expressSize) {
        this.expressSize = expressSize;
    }

    public void setExpressMobile(String expressMobile) {
        this.expressMobile = expressMobile;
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

    public String getOwnerMobile() {
        return ownerMobile;
    }

    public String getOwnerName() {
        return ownerName;
    }

    public String getStatusStr() {
        return statusStr;
    }

    public String getExpressCompany() {
        return expressCompany;
    }

    public String getHouseCode() {
        return houseCode;
    }

    public String getExpressNum() {
        return expressNum;
    }

    public String getExpressSize() {
        return expressSize;
    }

    public String getExpressMobile() {
        return expressMobile;
    }

    public int getExpressId() {
        return expressId;
    }

    public int getStatus() {
        return status;
    }

    /**
     * Inner, non-static class, so creating one needs an enclosing BagDetailEntity instance. It is
     * a separate type from BagEntity's Buttontab even though both have the same fields.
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

    /**
     * Returns null if setExpressUser was never called.
     */
    public String getExpressUser() {
        return expressUser;
    }

    public void setExpressUser(String expressUser) {
        this.expressUser = expressUser;
    }
}
