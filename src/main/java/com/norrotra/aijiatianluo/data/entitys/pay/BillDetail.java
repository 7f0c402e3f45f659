/*
 * Holds one bill's details in two shapes: an area-charged bill (area, unit and area prices, start
 * and end months) and a metered bill (last and current readings with their dates and actual use).
 * The first full constructor fills eleven shared fields plus the area set, the second the same
 * shared fields plus the meter set; whatever a constructor does not take stays 0 or null. Getters
 * and setters read and write the public fields directly with no checks.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

public class BillDetail {
    /**
     * Area group, filled only by the first full constructor or by setters.
     */
    public double area;
    public double unitPrice;
    public String encode;
    public double oughtAmount;
    public String billEffectTime;
    public String title;
    public int productTypeId;
    public double areaPrice;
    public double realAmount;
    /**
     * Months and times are kept as the strings received; no format is checked.
     */
    public String start_month;
    public String paymentMethod;
    public String paymentStatusName;
    public int id;
    public String end_month;
    public String paymentTime;

    /**
     * Meter group, filled only by the second constructor or by setters; the class does not compute
     * actualUse from the readings.
     */
    public double actualUse;
    public double current_num;
    public String currentdate;
    public double last_num;
    public String lastdate;

    /**
     * Leaves every number at 0 and every String null, for callers that fill fields one by one.
     */
    public BillDetail() {
    }

    /**
     * Parameter order differs from the second constructor's; area, unitPrice and other doubles sit
     * side by side, so a swapped argument still compiles.
     */
    public BillDetail(double area, double unitPrice, String encode, double oughtAmount, String billEffectTime, String title, int productTypeId, double areaPrice, double realAmount, String start_month, String paymentMethod, String paymentStatusName, int id, String end_month, String paymentTime) {
        this.area = area;
        this.unitPrice = unitPrice;
        this.encode = encode;
        this.oughtAmount = oughtAmount;
        this.billEffectTime = billEffectTime;
        this.title = title;
        this.productTypeId = productTypeId;
        this.areaPrice = areaPrice;
        this.realAmount = realAmount;
        this.start_month = start_month;
        this.paymentMethod = paymentMethod;
        this.paymentStatusName = paymentStatusName;
        this.id = id;
        this.end_month = end_month;
        this.paymentTime = paymentTime;
    }

    /**
     * Leads with actualUse and mixes doubles and Strings in an order unlike the fields; id falls
     * between last_num and lastdate, so match positions carefully.
     */
    public BillDetail(double actualUse, String billEffectTime, String encode,
                      double current_num, String currentdate, double last_num, int id,
                      String lastdate, double oughtAmount, String paymentMethod,
                      String paymentStatusName, String paymentTime, int productTypeId, double realAmount,
                      String title, double unitPrice) {
        this.actualUse = actualUse;
        this.billEffectTime = billEffectTime;
        this.encode = encode;
        this.current_num = current_num;
        this.currentdate = currentdate;
        this.last_num = last_num;
        this.id = id;
        this.lastdate = lastdate;
        this.oughtAmount = oughtAmount;
        this.paymentMethod = paymentMethod;
        this.paymentStatusName = paymentStatusName;
        this.paymentTime = paymentTime;
        this.productTypeId = productTypeId;
        this.realAmount = realAmount;
        this.title = title;
        this.unitPrice = unitPrice;
    }

    /**
     * Plain accessors; each setter accepts any value, including negative amounts.
     */
    public double getArea() {
        return area;
    }

    public void setArea(double area) {
        this.area = area;
    }

    public double getUnitPrice() {
        return unitPrice;
    }

    public void setUnitPrice(double unitPrice) {
        this.unitPrice = unitPrice;
    }

    public String getEncode() {
        return encode;
    }

    public void setEncode(String encode) {
        this.encode = encode;
    }

    public double getOughtAmount() {
        return oughtAmount;
    }

    public void setOughtAmount(double oughtAmount) {
        this.oughtAmount = oughtAmount;
    }

    public String getBillEffectTime() {
        return billEffectTime;
    }

    public void setBillEffectTime(String billEffectTime) {
        this.billEffectTime = billEffectTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getProductTypeId() {
        return productTypeId;
    }

    public void setProductTypeId(int productTypeId) {
        this.productTypeId = productTypeId;
    }

    public double getAreaPrice() {
        return areaPrice;
    }

    public void setAreaPrice(double areaPrice) {
        this.areaPrice = areaPrice;
    }

    /**
     * realAmount and oughtAmount are stored separately; nothing here keeps them consistent.
     */
    public double getRealAmount() {
        return realAmount;
    }

    public void setRealAmount(double realAmount) {
        this.realAmount = realAmount;
    }

    /**
     * start_month and end_month are filled only by the first constructor, so they read null on a
     * metered bill.
     */
    public String getStart_month() {
        return start_month;
    }

    public void setStart_month(String start_month) {
        this.start_month = start_month;
    }

    public String getPaymentMethod() {
        return paymentMethod;
    }

    public void setPaymentMethod(String paymentMethod) {
        this.paymentMethod = paymentMethod;
    }

    public String getPaymentStatusName() {
        return paymentStatusName;
    }

    public void setPaymentStatusName(String paymentStatusName) {
        this.paymentStatusName = paymentStatusName;
    }

    /**
     * id is set by both full constructors.
     */
    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getEnd_month() {
        return end_month;
    }

    public void setEnd_month(String end_month) {
        this.end_month = end_month;
    }

    public String getPaymentTime() {
        return paymentTime;
    }

    public void setPaymentTime(String paymentTime) {
        this.paymentTime = paymentTime;
    }

    /**
     * Meter accessors; on an area-built bill these return 0 or null.
     */
    public double getActualUse() {
        return actualUse;
    }

    public void setActualUse(double actualUse) {
        this.actualUse = actualUse;
    }

    public double getCurrent_num() {
        return current_num;
    }

    public void setCurrent_num(double current_num) {
        this.current_num = current_num;
    }

    public String getCurrentdate() {
        return currentdate;
    }

    public void setCurrentdate(String currentdate) {
        this.currentdate = currentdate;
    }

    public double getLast_num() {
        return last_num;
    }

    public void setLast_num(double last_num) {
        this.last_num = last_num;
    }

    public String getLastdate() {
        return lastdate;
    }

    public void setLastdate(String lastdate) {
        this.lastdate = lastdate;
    }
}
