/*
 * Payment summary: totals, part-pay flag, charge items and online pay methods.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.util.List;

public class PayInfoEntity {
    public Integer canPartPay;
    public float totalAmount;
    /**
     * Starts at -1 so an unset value differs from 0.
     */
    public float advanceAmount=-1;
    public List<PayItemEntity> chargeItemList;
    public List<PayMethodNew> onlinePayMethodListOfAj;
}
