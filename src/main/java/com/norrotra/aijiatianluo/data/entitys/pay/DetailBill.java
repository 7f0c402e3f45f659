package com.norrotra.aijiatianluo.data.entitys.pay;

public class DetailBill{
    /**
     1，收费类型名称，
     2，占用面积，
     3，面积单价，
     4，费用编码，
     5，业务期间起始时间，
     6，上个月用量，
     7，本月用量，
     8，本月实用量，
     9，截至时间，
     10，添加时间，
     11，费用余额，
     12，产品类型，
     13，单据描述，
     14，金额，
     15，支付状态，
     16，状态文案，
     17，本金，
     18，滞金，
     19，开始的时间，
     20，单据信息，
     21，应缴日期，
     22，单据的id，
     23，缴过的次数，
     24收费类型

     */
    public String title;
    public double area;
    public double unitPrice;
    /**
     * 缴费编号
     */
    public String productTypeCode;
    public double oughtAmount;
    public String img;
    public int productTypeId;
    public double areaPrice;
    public double realAmount;
    public String start_month;
    public String paymentStatusName;
    public int id;
    /**
     * 截至日期
     */
    public String end_month;

    public double actualUse;
    public double current_num;
    public String currentdate;
    public double last_num;
    public String lastdate;
    /**
     * 是否过期
     */
    public String isOverdue;

    /**
     * Starts false. It is not in the listed fields above and holds selection state only.
     */
    public boolean isSelected = false;


}
