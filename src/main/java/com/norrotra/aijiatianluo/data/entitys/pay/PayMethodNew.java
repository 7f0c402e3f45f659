/*
 * One online payment method; isDefault is a boxed Byte, null when unset.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

public class PayMethodNew {
    public String name;
    public String icon;
    public String code;
    public String appId;
    public Byte isDefault;
    public String remark;
}
