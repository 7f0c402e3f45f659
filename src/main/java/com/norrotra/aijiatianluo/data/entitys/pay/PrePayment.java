/*
 * Read-only model of one prepayment record, keeping amount and time as unparsed strings.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

/**
 * 预付款记录 {amount, time}
 */
public class PrePayment {

    private String amount;
    private String time;

    public String getAmount() {
        return amount;
    }

    public String getTime() {
        return time;
    }

}
