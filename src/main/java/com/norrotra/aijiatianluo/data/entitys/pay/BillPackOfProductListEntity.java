/*
 * One selectable bill row inside a LifeFee group; type 0 is a plain bill and 1 a header line per
 * its comment, and parentTitle carries the group title. It is Serializable, so it can be written
 * through Java serialization; its state is private behind getters and setters except
 * mustContinuousPayFlag.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.io.Serializable;

public class BillPackOfProductListEntity implements Serializable {
    private String billIdStr;
    private float money;
    private int collectionFlag;
    private String title;
    private int isBundle;
    /**
     * Public with no accessor, unlike the other fields.
     */
    public int mustContinuousPayFlag;
    private int type;      // 0表示普通   1表示是  文案的标头
    private String parentTitle;
    private int bizId;
    private boolean isSelected;

    public int getFeeType() {
        return feeType;
    }

    public void setFeeType(int feeType) {
        this.feeType = feeType;
    }

    /**
     * Starts at -1, outside the 0 to 4 range in its comment, so a row whose fee type was never set
     * can be recognized; the initializer runs on construction although it is declared below its
     * accessors.
     */
    private int feeType=-1;  //缴费类型（ 0,1,2,3,4）

    public int getType() {
        return type;
    }

    /**
     * The isSelected and setSelected pair exposes the flag as the bean property selected.
     */
    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getBillIdStr() {
        return billIdStr;
    }

    public void setBillIdStr(String billIdStr) {
        this.billIdStr = billIdStr;
    }

    public float getMoney() {
        return money;
    }

    public void setMoney(float money) {
        this.money = money;
    }

    public int getCollectionFlag() {
        return collectionFlag;
    }

    public void setCollectionFlag(int collectionFlag) {
        this.collectionFlag = collectionFlag;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsBundle() {
        return isBundle;
    }

    public void setIsBundle(int isBundle) {
        this.isBundle = isBundle;
    }


    public int getBizId() {
        return bizId;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public String getParentTitle() {
        return parentTitle;
    }

    public void setParentTitle(String parentTitle) {
        this.parentTitle = parentTitle;
    }
}
