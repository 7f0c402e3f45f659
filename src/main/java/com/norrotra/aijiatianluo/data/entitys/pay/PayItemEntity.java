/*
 * One charge line with its income, discount rules and default text; boxed Integer fields stay null
 * when unset.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.util.List;

public class PayItemEntity {
    public Integer productId;
    public String title;
    public float financialIncome;
    public List<DiscountRuleEntity> discountList;
    public String defaultText;
    public Integer mustFocusOnOfDefaultText;
}
