/*
 * A product type's name, total money and the bill rows listed under it.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.util.List;

/**费用详情
 */
public class DetailBillListVO {
    public List<BillPackOfProductListEntity> billList;
    public String productTypeName;
    public float totalMoney;
}
