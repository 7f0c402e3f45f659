/*
 * A billing group, such as the sample titled 家, holding bundle and continuous-payment flags, a
 * bizId and the BillPackOfProductListEntity rows in it. Fields are private and reached only
 * through the setters and getters below, none of which validate.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.util.List;

public class LifeFee {
    /**
     * isBundle : 0
     * billPackOfProductList : [{"bizId":1,"title":"水费","money":0,"collectionFlag":2,"billIdStr":"t10000000001"}]
     * mustContinuousPayFlag : 0
     * bizId : 1
     * title : 家
     */

    private int isBundle;
    private int mustContinuousPayFlag;
    private int bizId;
    private String title;
    private List<BillPackOfProductListEntity> billPackOfProductList;

    public void setIsBundle(int isBundle) {
        this.isBundle = isBundle;
    }

    /**
     * Stores the given list reference itself, so later changes to that list show through
     * getBillPackOfProductList.
     */
    public void setBillPackOfProductList(List<BillPackOfProductListEntity> billPackOfProductList) {
        this.billPackOfProductList = billPackOfProductList;
    }

    public void setMustContinuousPayFlag(int mustContinuousPayFlag) {
        this.mustContinuousPayFlag = mustContinuousPayFlag;
    }

    public void setBizId(int bizId) {
        this.bizId = bizId;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getIsBundle() {
        return isBundle;
    }

    /**
     * Returns the stored list itself, or null if it was never set.
     */
    public List<BillPackOfProductListEntity> getBillPackOfProductList() {
        return billPackOfProductList;
    }

    public int getMustContinuousPayFlag() {
        return mustContinuousPayFlag;
    }

    public int getBizId() {
        return bizId;
    }

    public String getTitle() {
        return title;
    }


}
