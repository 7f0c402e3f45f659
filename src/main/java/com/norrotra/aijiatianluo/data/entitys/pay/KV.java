/*
 * A value and display text pair, the cell type of AccountDetailEntity.info.
 */
package com.norrotra.aijiatianluo.data.entitys.pay;

public class KV {
    public String value;
    public String text;
}
