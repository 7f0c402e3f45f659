package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

/**
 * Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app; billing can't be had here): every
 * payment answers unpaid, resultStatus 6001 (cancelled).
 */
public class PayTask {

    public PayTask(Activity activity) {
    }

    public String pay(String orderInfo, boolean showLoading) {
        Log.i("PayTask", "not paid: " + orderInfo);
        return "resultStatus={6001};memo={用户取消};result={}";
    }
}
