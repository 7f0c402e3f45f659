/*
 * Formats numbers as decimal strings rounded half-up to a fixed number of places.
 */
package com.norrotra.aijiatianluo.util;

import java.math.BigDecimal;

/**
 * 金额格式化
 */
public class MoneyUtils {

    /**
     * 保留两位小数，如 "12.50"、"-3.00"
     */
    public static String convert2Money(float money) {
        // Going through Float.toString keeps the short decimal text, so 2.675f is rounded as
        // "2.675" and gives "2.68". -3f becomes "-3.0" and then "-3.00".
        return new BigDecimal(Float.toString(money)).setScale(2, BigDecimal.ROUND_HALF_UP).toPlainString();
    }

    /**
     * 四舍五入保留 digits 位小数
     */
    public static String numberFormat(double number, int digits) {
        // With digits 0 the result has no decimal point, so 1.5 gives "2". toPlainString keeps
        // large or small values out of exponent notation.
        return new BigDecimal(Double.toString(number)).setScale(digits, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
