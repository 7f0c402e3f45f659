/*
 * One offered discount rule; amount is kept as text, not a number.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

public class DiscountRuleEntity {
    public int productId;
    public int thingId;
    public String discountType;
    public String title;
    public String amount;
    public String type;
}
