/*
 * Names a chosen discount by product, thing and type; the boxed ids may be null.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

public class DiscountCommitEntity {
    public Integer productId;
    public Integer thingId;
    public String discountType;
}
