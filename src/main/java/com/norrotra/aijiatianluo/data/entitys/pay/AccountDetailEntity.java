/*
 * Bill detail: amounts as floats, and info as rows, each row a list of KV pairs.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

import java.util.List;

public class AccountDetailEntity {
    public Integer needShowElectronicBill;
    public Integer billId;
    public float financialIncome;
    public List<List<KV>> info;
    public String billStatus;
    public float realAmount;
}
