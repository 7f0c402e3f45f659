/*
 * Launches an Alipay payment from an already built and signed order string and broadcasts the
 * outcome through RxBus. pay checks the network, then runs PayTask on a new thread. On that same
 * thread it reads the result status and decides which events to post. Status 9000 opens the
 * success screen and posts events chosen by proType; every other status posts PAY_FILED.
 */
package com.norrotra.aijiatianluo.third.alipay;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.alipay.sdk.app.PayTask;
import com.norrotra.aijiatianluo.common.AppController;
import com.norrotra.aijiatianluo.common.rxbus.RxBus;
import com.norrotra.aijiatianluo.ui.pay.PayBackSuccessActivity;
import com.norrotra.aijiatianluo.util.T;

public class ZFBPayUtils {

    // 支付成功
    public static final String  PAY_SUCCESS              = "pay_success";
    // 支付失败
    public static final String  PAY_FILED                = "PAY_filed";
    // 支付成功，关闭页面
    public static final String  PAY_SUCCESS_FINISH       = "pay_success_finish";

    //支付成功， 活动页面关闭
    public static final String PAY_HUODONG_SUCCESS_FINISH = "pay_huodong_success_finish";


    /**
     * 调起支付
     *
     * @param cxt     当前页面的上下文
     */
    public static void pay(Activity cxt, String payInfo, String proType) {
        // With no network, nothing is posted to RxBus, so subscribers get no failure event for
        // this case.
        if (!AppController.getInstance().isNetworkConnected()) {
            T.showShort("请检查网络后再试");
            return;
        }

        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                // 构造PayTask 对象
                PayTask alipay = new PayTask(cxt);
                // 调用支付接口，获取支付结果
                String result = alipay.pay(payInfo,true);
                // The result is handled on the payment thread itself, so startActivity and the
                // RxBus posts are made from this background thread. Every status but 9000,
                // including 8000 and cancel, posts PAY_FILED with the PayResult.
                PayResult payResult = new PayResult(result);
                // 判断resultStatus 为"9000"则代表支付成功
                if (TextUtils.equals(payResult.getResultStatus(), "9000")) {
                    // proType must not be null; empty means the payment did not come from an
                    // activity. In that case PAY_SUCCESS_FINISH carries the PayResult, and
                    // PAY_SUCCESS follows with an empty string.
                    if (proType.isEmpty()) {   // 不是来自活动
                        // 跳转到支付成功的界面
                        Intent intent = new Intent(cxt, PayBackSuccessActivity.class);
                        cxt.startActivity(intent);
                        // 通知关闭支付界面
                        RxBus.getDefault().postEvent(PAY_SUCCESS_FINISH, payResult);
                        // 支付成功
                        RxBus.getDefault().postEvent(PAY_SUCCESS, "");
                    } else {  // 来自活动
                        // 跳转到支付成功的界面
                        Intent intent = new Intent(cxt, PayBackSuccessActivity.class);
                        // Activity payments post only PAY_HUODONG_SUCCESS_FINISH, never
                        // PAY_SUCCESS.
                        cxt.startActivity(intent);
                        // 通知关闭支付界面
                        RxBus.getDefault().postEvent(PAY_HUODONG_SUCCESS_FINISH, payResult);
                    }

                } else {
                    // 通知提示支付失败
                    RxBus.getDefault().postEvent(PAY_FILED, payResult);
                }
            }
        };
        // The thread is not kept, so the caller learns the result only through the RxBus events.
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }
}
