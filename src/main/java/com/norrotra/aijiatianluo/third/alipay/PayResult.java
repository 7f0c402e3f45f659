/*
 * Parses a payment result string of semicolon-separated key={value} parts into resultStatus,
 * result and memo; absent parts stay null, and an empty input leaves all of them null.
 */
package com.norrotra.aijiatianluo.third.alipay;

import android.text.TextUtils;

/**
 * 支付宝支付结果：解析 resultStatus={9000};memo={...};result={...}
 * resultStatus: 9000 成功，8000 处理中，6001 用户取消，6002 网络异常，其他失败
 */
public class PayResult {
    private String resultStatus;
    private String result;
    private String memo;

    public PayResult(String rawResult) {
        if (TextUtils.isEmpty(rawResult)) {
            return;
        }
        for (String resultParam : rawResult.split(";")) {
            if (resultParam.startsWith("resultStatus")) {
                resultStatus = getValue(resultParam, "resultStatus");
            } else if (resultParam.startsWith("result")) {
                result = getValue(resultParam, "result");
            } else if (resultParam.startsWith("memo")) {
                memo = getValue(resultParam, "memo");
            }
        }
    }

    @Override
    public String toString() {
        return "resultStatus={" + resultStatus + "};memo={" + memo + "};result={" + result + "}";
    }

    /**
     * Strips the key={ prefix and the closing brace, e.g. memo={ok} gives ok; a part not in that
     * shape yields an empty string.
     */
    private String getValue(String content, String key) {
        String prefix = key + "={";
        if (!content.startsWith(prefix) || !content.endsWith("}")) {
            return "";
        }
        return content.substring(prefix.length(), content.length() - 1);
    }

    public String getResultStatus() {
        return resultStatus;
    }
}
